/*
 * Shows a two-tab screen that pages between IdentifyTabFragment and SelledTabFragment under a
 * fixed title bar. initView binds the views, initListener wires the back button and fills the
 * shared pagers list, and initData attaches a MySaleTabAdapter and links the tab strip to the
 * pager. The adapter reads pagers and title directly rather than keeping its own copy, so pagers
 * must already hold the fragments when the pager first asks the adapter for its count.
 */
package com.melvoto.yantai.activity.coperativactivity;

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
import com.melvoto.yantai.salefragment.IdentifyTabFragment;
import com.melvoto.yantai.salefragment.SelledTabFragment;

import java.util.ArrayList;
import java.util.List;

public class SaleListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TabLayout indicator;
    private ViewPager vp_pager;
    /**
     * Tab labels indexed by page position; the array must have at least as many entries as pagers,
     * or getPageTitle reads past its end.
     */
    private String[] title = new String[]{"认证信息", "销售信息"};

    private List<BaseFragment> pagers = new ArrayList<>();

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        indicator = findViewById(R.id.indicator);
        vp_pager = findViewById(R.id.vp_pager);
        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs does not
        // rebuild either one.
        vp_pager.setOffscreenPageLimit(2);
        tv_centertitle.setText("合作社");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Clearing first keeps the list at exactly two fragments if this method runs again.
        pagers.clear();
        pagers.add(new IdentifyTabFragment());
        pagers.add(new SelledTabFragment());
    }

    @Override
    protected void initData() {
        MySaleTabAdapter mySaleTabAdapter = new MySaleTabAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(mySaleTabAdapter);
        //关联
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myrelease;
    }

    public class MySaleTabAdapter extends FragmentPagerAdapter {
        public MySaleTabAdapter(FragmentManager fm) {
            super(fm);
        }

        //viewpager + tablylout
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
