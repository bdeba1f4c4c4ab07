/*
 * Shows a two-tab screen of job postings and job-seeking posts, switched by swiping a ViewPager
 * linked to a TabLayout. The view setup finds the widgets, the listener setup fills the page list,
 * and the data setup attaches an adapter that reads that list and the title array. The list must
 * be filled before the adapter is attached, because the page count comes from its size.
 */
package com.melvoto.yantai.activity.laborplatformactivity;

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
import com.melvoto.yantai.laborplatformfragment.EmployTabFragment;
import com.melvoto.yantai.laborplatformfragment.SeekJobTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *劳务平台页面
 */


public class LaborPlatformActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;

    private TextView tv_centertitle;

    private TabLayout indicator;

    private ViewPager vp_pager;

    /**
     * Indexed by page position, so it needs at least as many entries as pagers.
     */
    private String[] title = {"招聘信息","求职信息"};

    private List<BaseFragment> pagers = new ArrayList<BaseFragment>();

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
        // With only two pages, a limit of 2 keeps both fragments alive instead of rebuilding one
        // on each swipe.
        vp_pager.setOffscreenPageLimit(2);
        tv_centertitle.setText("劳工平台");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Clearing first stops a repeated call from adding duplicate pages.
        pagers.clear();
        pagers.add(new EmployTabFragment());
        pagers.add(new SeekJobTabFragment());
    }

    @Override
    protected void initData() {
        MyPlatformTabAdapter adapter = new MyPlatformTabAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(adapter);
        indicator.setupWithViewPager(vp_pager);
    }


    public class MyPlatformTabAdapter extends FragmentPagerAdapter{
        public MyPlatformTabAdapter(FragmentManager fm) {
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
            // Returns the instances held in pagers, so each page keeps the same fragment object.
            return pagers.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered, so any click here closes the screen with the custom
        // exit animation.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }
}
