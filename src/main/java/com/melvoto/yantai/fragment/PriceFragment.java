/*
 * Shows three price views as pages in a ViewPager, with a TabLayout tied to the pager.
 * initListener fills pagers, and initData then attaches the adapter that reads it, so the list
 * must be filled first. Titles come from title and pages from pagers by the same position, so both
 * must keep the same order.
 */
package com.melvoto.yantai.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvoto.yantai.R;
import com.melvoto.yantai.pricetabfragment.AnalysisTabFragment;
import com.melvoto.yantai.pricetabfragment.MarketTabFragment;
import com.melvoto.yantai.pricetabfragment.OriginTabFragment;

import java.util.ArrayList;
import java.util.List;

public class PriceFragment extends BaseFragment {
    private String[] title = {"市场行情", "产地行情", "行情分析"};
    private ViewPager vp_pager;
    private TabLayout indicator;
    private List<Fragment> pagers = new ArrayList<>();

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_price, null);
        indicator = (TabLayout) view.findViewById(R.id.indicator);
        vp_pager = (ViewPager) view.findViewById(R.id.vp_pager);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild them.
        vp_pager.setOffscreenPageLimit(2);
        return view;
    }

    @Override
    protected void initListener() {
        // Clearing first keeps the list at exactly three pages even if initListener runs again.
        pagers.clear();
        pagers.add(new MarketTabFragment());
        pagers.add(new OriginTabFragment());
        pagers.add(new AnalysisTabFragment());
    }

    @Override
    public void initData() {
        // The pages live inside this fragment, so they are managed by its child fragment manager.
        MyPriceTabAdapter adapter = new MyPriceTabAdapter(getChildFragmentManager());
        vp_pager.setAdapter(adapter);
        indicator.setupWithViewPager(vp_pager);
    }

    public class MyPriceTabAdapter extends FragmentPagerAdapter {
        public MyPriceTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position is bounded by getCount, which is pagers.size() and so 3, so title needs
            // at least as many entries as pagers.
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
