/*
 * Shows a two-tab screen for household members and land parcels, with one fragment per tab in a
 * ViewPager and a TabLayout that takes its labels from the adapter's page titles. initListener
 * builds the fragment list and initData attaches the adapter. The adapter reads that list live, so
 * it must be filled before the adapter is set.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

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
import com.melvoto.yantai.homemasifragment.MassifTabFragment;
import com.melvoto.yantai.homemasifragment.PeopleTabFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeAndMassifActivity extends BaseActivity implements
        View.OnClickListener {
    private ViewPager vp_pager;
    private ImageView iv_back;
    private TabLayout indicator;
    private TextView tv_centertitle;
    /**
     * Titles are indexed by position alongside pagers; both must keep the same length and order,
     * or getPageTitle will mislabel a tab or go out of bounds.
     */
    private String[] title = {"家庭人口", "地块信息"};
    private List<BaseFragment> pagers = new ArrayList<>();

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        indicator = findViewById(R.id.indicator);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        // A limit of 2 is more than the single neighbour either page has, so both fragments stay
        // alive while switching.
        vp_pager.setOffscreenPageLimit(2);
        tv_centertitle.setText("信息采集");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        //创建Fragment
        pagers.clear();
        // The list is cleared just before this, so a repeated call does not stack duplicate
        // fragments.
        pagers.add(new PeopleTabFragment());
        pagers.add(new MassifTabFragment());
    }

    @Override
    protected void initData() {
        //创建ViewPager适配器
        MyHomeMassifTabAdapter ppAdapter = new MyHomeMassifTabAdapter(
                getSupportFragmentManager());
        // setupWithViewPager then creates the tabs from this adapter's count and titles.
        vp_pager.setAdapter(ppAdapter);
        //TabLayout加载viewpager
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                closeActivity();
                break;
        }
    }

    /**
     * Hands back the prebuilt fragments instead of creating them in getItem, so every call for a
     * position returns the same instance.
     */
    public class MyHomeMassifTabAdapter extends FragmentPagerAdapter {
        public MyHomeMassifTabAdapter(FragmentManager fm) {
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

    private void closeActivity() {
        // Plays the reverse transition used when leaving the screens in this package.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myrelease;
    }
}
