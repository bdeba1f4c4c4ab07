/*
 * Holds two tabbed pages, comments and likes, in a ViewPager linked to a TabLayout. initListener
 * builds the two fragments into pagers, and initData then creates the adapter that serves them.
 * pagers must therefore be filled before the adapter is attached. Tab labels are taken from the
 * title array by position.
 */
package com.melvoto.yantai.activity.videoactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.mymessagefragment.ComentTabFragment;
import com.melvoto.yantai.mymessagefragment.PraiseTabFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TabLayout indicator;
    private ViewPager vp_pager;
    /**
     * The order must match the order in which fragments are added to pagers. getPageTitle indexes
     * this array by position, while getCount uses pagers.size().
     */
    private String[] title = {"评论", "点赞"};
    private List<BaseFragment> pagers = new ArrayList<>();
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myrelease;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);

        indicator = (TabLayout) findViewById(R.id.indicator);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        // With two pages, a limit of 2 keeps both in memory, so switching tabs does not rebuild
        // them.
        vp_pager.setOffscreenPageLimit(2);
        tv_centertitle.setText("我的消息");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Cleared first, so a repeated call does not add a second pair of fragments.
        pagers.clear();
        ComentTabFragment comentTabFragment = new ComentTabFragment();
        PraiseTabFragment praiseTabFragment = new PraiseTabFragment();

        pagers.add(comentTabFragment);
        pagers.add(praiseTabFragment);
    }

    @Override
    protected void initData() {
        //设置适配器
        MyMessageTabAdapter adapter = new MyMessageTabAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(adapter);
        //关联indicator和ViewPager
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so any click closes the page.
        finish();
    }

    /**
     * Declared as an inner class rather than static so it can read the activity's title and pagers
     * fields.
     */
    public class MyMessageTabAdapter extends FragmentPagerAdapter {


        public MyMessageTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pagers.get(position);
        }
    }
}
