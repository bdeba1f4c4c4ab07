/*
 * Shows two tabs, supply and demand, each a fragment hosted in a ViewPager whose tabs come from a
 * TabLayout. initListener fills the fragment list and initData builds the pager adapter over it.
 * The adapter reads that list and the title array by position, so the two must stay in the same
 * order and length.
 */
package com.melvoto.yantai.activity.supplyanddemandactivity;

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
import com.melvoto.yantai.supplyanddemandfragment.DemandTabFragment;
import com.melvoto.yantai.supplyanddemandfragment.SupplyTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求信息界面
 */
public class SupplyAndDemandActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TabLayout indicator;
    private ViewPager vp_pager;
    /**
     * Index i titles the fragment at index i in pagers: 0 is SupplyTabFragment, 1 is
     * DemandTabFragment.
     */
    private String[] title = {
            "供应信息",
            "求购信息"
    };
    private List<BaseFragment> pagers = new ArrayList<>();

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        indicator = findViewById(R.id.indicator);
        vp_pager = findViewById(R.id.vp_pager);
        // A limit of 2 keeps both fragments in memory, so switching tabs does not rebuild either
        // page.
        vp_pager.setOffscreenPageLimit(2);
        tv_centertitle.setText("供求信息");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Clearing first keeps the list at exactly two fragments if initListener runs again.
        pagers.clear();
        pagers.add(new SupplyTabFragment());
        pagers.add(new DemandTabFragment());
    }

    @Override
    protected void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MyInformateTabAdapter adapter = new MyInformateTabAdapter(fragmentManager);
        vp_pager.setAdapter(adapter);
        // Linking after setAdapter lets the TabLayout build one tab per adapter page, titled from
        // getPageTitle.
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    public void onClick(View view) {
        // Only iv_back has this listener, so any click here closes the screen.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    public class MyInformateTabAdapter extends FragmentPagerAdapter {

        public MyInformateTabAdapter(FragmentManager fm) {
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


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myrelease;
    }
}
