/*
 * Builds the chat screen: a ViewPager of three child pages tied to a custom tab indicator, plus a
 * "more" button that opens a popup menu whose three rows start other activities. initView creates
 * the views, initListener fills pagers, and initData adds the tab labels and attaches an adapter
 * that reads pagers and title by position, so both must hold their entries in the same order.
 * While the popup is open, the host activity's window alpha is animated down to START_ALPHA, and
 * it is animated back to END_ALPHA when the popup is dismissed. The bright flag records which way
 * the next animation runs.
 */
package com.melvoto.yantai.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvoto.baselibrary.utils.AnimUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.talkactivity.AddFriendActivity;
import com.melvoto.yantai.activity.talkactivity.AddGroupActivity;
import com.melvoto.yantai.activity.talkactivity.CreatGroupActivity;
import com.melvoto.yantai.talktabfragment.ContactTabFragment;
import com.melvoto.yantai.talktabfragment.GroupTabFragment;
import com.melvoto.yantai.talktabfragment.MessageTabFragment;
import com.melvoto.yantai.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * 对话对话界面
 * */
public class TalkFragment extends BaseFragment implements View.OnClickListener {

    private MyTabLayout indicator;
    private ImageView iv_more;

    private ViewPager vp_pager;

    //添加布局
    private LinearLayout ll_addgroup, ll_creatgroup, ll_friend;

    private PopupWindow mPopupWindow;
    /**
     * Tab labels in page order; getPageTitle reads this array by the same position the adapter
     * uses for pagers.
     */
    private String[] title = {"聊天列表", "通讯录", "群列表"};

    /**
     * Child pages in tab order; the adapter's page count is the size of this list.
     */
    private List<BaseFragment> pagers = new ArrayList<>();

    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    /**
     * The alpha most recently applied to the activity window.
     */
    private float bgAlpha = 1f;
    /**
     * False means the next toggleBright dims the window and true means it brightens it; the flag
     * flips only when an animation ends.
     */
    private boolean bright = false;
    private static final long DURATION = 500;
    private AnimUtils animUtil;

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_talk, null);
        indicator = view.findViewById(R.id.indicator);
        iv_more = view.findViewById(R.id.iv_more);
        vp_pager = view.findViewById(R.id.vp_pager);
        // Keeps up to three pages on either side alive, so all three tabs stay created while
        // switching between them.
        vp_pager.setOffscreenPageLimit(3);

        // A single PopupWindow is reused; showPop replaces its content each time it opens.
        mPopupWindow = new PopupWindow(context);

        //初始化popu动画功能
        animUtil = new AnimUtils();
        return view;
    }

    @Override
    protected void initListener() {
        iv_more.setOnClickListener(this);

        // Cleared first so that a repeated call cannot leave duplicate pages behind the adapter.
        pagers.clear();
        pagers.add(new MessageTabFragment());
        pagers.add(new ContactTabFragment());
        pagers.add(new GroupTabFragment());
    }

    @Override
    public void initData() {
        for (int i = 0; i < title.length; i++) {
            indicator.addTab(title[i]);
        }

        // Uses the child fragment manager because the pages are nested inside this fragment;
        // FragmentPagerAdapter calls getItem only for positions it has not created yet.
        TalkTabAdapter talkTabAdapter = new TalkTabAdapter(getChildFragmentManager());
        vp_pager.setAdapter(talkTabAdapter);

        // Moves the tab selection when the user swipes between pages.
        vp_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(indicator.getTabLayout()));
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                // Opens the menu, then starts the dimming run; with bright still false, the first
                // run takes the alpha from 1 down to 0.7.
                showPop();
                toggleBright();
                break;
            case R.id.ll_friend:
                // Dismissing before the launch fires the dismiss listener, which runs toggleBright
                // again and restores the window alpha.
                mPopupWindow.dismiss();
                openActivity(AddFriendActivity.class);
                break;
            case R.id.ll_creatgroup:
                mPopupWindow.dismiss();
                openActivity(CreatGroupActivity.class);
                break;
            case R.id.ll_addgroup:
                mPopupWindow.dismiss();
                openActivity(AddGroupActivity.class);
                break;
        }
    }

    /*
     * 封装activity的启动
     * */
    private void openActivity(Class<? extends Activity> act) {
        Intent intent = new Intent(context, act);
        startActivity(intent);
        //设置activity切换动画
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /*
     * 封装popu
     * */
    private void showPop() {
        // The content is inflated anew on each open, so the row views and their click listeners
        // are looked up again below.
        View popupview = LayoutInflater.from(context).inflate(R.layout.pop_add, null);
        mPopupWindow.setContentView(popupview);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable, together with the focusable and outside-touchable settings
        // below, lets a tap outside the popup or the back key close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        // Anchored below iv_more and shifted by the given x and y pixel offsets.
        mPopupWindow.showAsDropDown(iv_more, -290, 10);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from a row click or an outside tap, runs the reverse
                // animation.
                toggleBright();
            }
        });

        ll_friend = mPopupWindow.getContentView().findViewById(R.id.ll_friend);
        ll_creatgroup = mPopupWindow.getContentView().findViewById(R.id.ll_creatgroup);
        ll_addgroup = mPopupWindow.getContentView().findViewById(R.id.ll_addgroup);

        // The rows report to onClick, which tells them apart by view id.
        ll_friend.setOnClickListener(this);
        ll_creatgroup.setOnClickListener(this);
        ll_addgroup.setOnClickListener(this);

    }

    /**
     * 实现背景透明动画
     */
    private void toggleBright() {
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);//参数 DURATION为运动间隔时间
        animUtil.addUpdateListener(new AnimUtils.UpdateListener() {
            @Override
            public void progress(float progress) {

                // When brightening, progress is used directly. When dimming, the value is mirrored
                // as 1.7 minus progress, so a progress of 0.8 gives 0.9 and the alpha falls as
                // progress rises.
                bgAlpha = bright ? progress : (float) START_ALPHA + END_ALPHA - progress;//三目运算赋值给bgAlpha
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtils.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // Flipping only at the end means the next toggle runs in the opposite direction.
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just this fragment; getActivity()
        // must be non-null, so this works only while the fragment is attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    public class TalkTabAdapter extends FragmentPagerAdapter {

        public TalkTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes title directly, so position must stay below the length of title.
            return title[position];
        }

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instance stored in pagers, so each position always maps to the same
            // page object.
            return (Fragment) pagers.get(position);
        }
    }
}
