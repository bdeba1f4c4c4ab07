/*
 * Shows five content tabs in a swipeable pager with a tab strip above it, plus a back button that
 * closes the screen. initView binds the views and sets the header title. initListener fills the
 * shared pagers list with one fragment per tab. initData wraps that list in MyFruitTabAdapter and
 * links the TabLayout to the pager. The adapter reads pagers and title on every call, so pagers
 * must be filled before the pager queries it, and the two must stay the same length and in the
 * same order.
 */
package com.melvoto.yantai.activity.firsttabactivity;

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
import com.melvoto.yantai.fruitculturefragment.FruitCultureTabFragment;
import com.melvoto.yantai.fruitculturefragment.FruitGraphyTabFragment;
import com.melvoto.yantai.fruitculturefragment.FruitKnowledgeTabFragment;
import com.melvoto.yantai.fruitculturefragment.FruitPaintTabFragment;
import com.melvoto.yantai.fruitculturefragment.FruitStoryTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 果业文化娱乐
 */
public class FruitCultureActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TabLayout indicator;
    private ViewPager vp_pager;
    /**
     * Tab labels by position. getPageTitle indexes this array with the same position used for
     * pagers, so a sixth fragment without a sixth label here throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] title = {"水果知识", "果业书画", "果业故事", "果业摄影", "文化交流"};

    private List<BaseFragment> pagers = new ArrayList<>();//碎片对象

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
        // With five pages the farthest page is four steps away, so a limit of 5 keeps every tab's
        // fragment alive while swiping.
        vp_pager.setOffscreenPageLimit(5);
        tv_centertitle.setText("果业文化娱乐");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Clearing first keeps the list at exactly five fragments if this method runs more than
        // once.
        pagers.clear();
        pagers.add(new FruitKnowledgeTabFragment());
        pagers.add(new FruitPaintTabFragment());
        pagers.add(new FruitStoryTabFragment());
        pagers.add(new FruitGraphyTabFragment());
        pagers.add(new FruitCultureTabFragment());
    }

    @Override
    protected void initData() {
        MyFruitTabAdapter myTabAdapter = new MyFruitTabAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(myTabAdapter);
        // The strip takes its labels from getPageTitle, so tab i shows title[i].
        indicator.setupWithViewPager(vp_pager);//关联
    }

    @Override
    public void onClick(View v) {
        // Only iv_back registers this listener, so any click that arrives here closes the screen.
        finish();
    }

    public class MyFruitTabAdapter extends FragmentPagerAdapter {
        public MyFruitTabAdapter(FragmentManager fm) {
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
