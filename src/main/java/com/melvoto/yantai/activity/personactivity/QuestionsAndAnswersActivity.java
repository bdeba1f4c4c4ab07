/*
 * Shows a three-tab question-and-answer screen. A ViewPager is backed by an inner
 * FragmentPagerAdapter that serves the fragments held in pagers, and a TabLayout bound to the
 * pager labels each tab from the title array by position. initListener fills pagers and wires the
 * back button. initData sends the user's longitude and latitude to the server, ignoring the reply,
 * and then attaches the adapter. The adapter reads pagers and title directly, so both must stay
 * the same length and in the same order.
 */
package com.melvoto.yantai.activity.personactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.queansfragment.AnswerTabFragment;
import com.melvoto.yantai.queansfragment.MyTabFragment;
import com.melvoto.yantai.queansfragment.NewTabFragment;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionsAndAnswersActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TabLayout indicator;
    private ViewPager vp_pager;
    /**
     * Tab labels, indexed by the same position as pagers: index 0 labels NewTabFragment, 1 labels
     * MyTabFragment and 2 labels AnswerTabFragment.
     */
    private String[] title = {"最新提问", "我的提问", "我的回答"};
    private List<BaseFragment> pagers = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        indicator = (TabLayout) findViewById(R.id.indicator);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        // Keeps up to three pages on each side of the current one alive, so with three tabs no
        // fragment is torn down while switching.
        vp_pager.setOffscreenPageLimit(3);
        tv_centertitle.setText("技术问答");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Clearing first keeps the list at exactly three fragments if this method runs again.
        pagers.clear();
        pagers.add(new NewTabFragment());
        pagers.add(new MyTabFragment());
        pagers.add(new AnswerTabFragment());
    }

    @Override
    protected void initData() {
        // Builds the coordinates value as longitude, then latitude, joined by a comma, for example
        // 121.4,37.5.
        String la = ((MyApplication) getApplication()).getLongitude() + "," + ((MyApplication) getApplication()).getLatitude();
        Map<String, String> map = new HashMap<>();
        map.put("id", ((MyApplication) getApplication()).getCurrentUserId());
        map.put("coordinates", la);
        OkgosUtils.getInstance().getData("a/gxtapp/user/updateCoordinates", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {

            }
        });
        MyQueansTabAdapter adapter = new MyQueansTabAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(adapter);
        // Binding after setAdapter lets TabLayout create one tab per page, named by getPageTitle.
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    /**
     * 内部类适配器
     */
    public class MyQueansTabAdapter extends FragmentPagerAdapter {

        public MyQueansTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position comes from the pager and stays below getCount, so it is within title as
            // long as title has at least as many entries as pagers.
            return title[position];
        }

        @Override
        public Fragment getItem(int i) {
            return pagers.get(i);
        }
    }
}
