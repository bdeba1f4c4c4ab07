/*
 * Shows acquisition and sales data as two swipeable tabs. initListener fills pagers with one
 * PurchaseTabFragment and one SaleTabFragment. initData attaches a MyDataMessageTabAdapter over
 * that list to the ViewPager and links the TabLayout to it. Tab labels come from title by the same
 * index.
 */
package com.melvoto.yantai.activity.agentactivity;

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
import com.melvoto.yantai.datamessagefragment.PurchaseTabFragment;
import com.melvoto.yantai.datamessagefragment.SaleTabFragment;
import com.melvoto.yantai.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description :数据信息，收购数据与销售数据两个标签页
 */
public class DataMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TabLayout indicator;
    private ViewPager vp_pager;

    /**
     * getPageTitle indexes this by page position, so it must have as many entries as pagers, in
     * the same order.
     */
    private String[] title = new String[]{"收购数据", "销售数据"};
    private List<BaseFragment> pagers = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myrelease;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        indicator = findViewById(R.id.indicator);
        vp_pager = findViewById(R.id.vp_pager);
        // With two pages, a limit of 2 keeps both fragments alive while switching tabs.
        vp_pager.setOffscreenPageLimit(2);
        tv_centertitle.setText("数据信息");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Cleared first so that a repeated call does not add duplicate pages.
        pagers.clear();
        pagers.add(new PurchaseTabFragment());
        pagers.add(new SaleTabFragment());
    }

    @Override
    protected void initData() {
        // pagers must already hold its fragments here, because the adapter reads its count and
        // items straight from that list.
        MyDataMessageTabAdapter adapter = new MyDataMessageTabAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(adapter);
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered with this listener, so any click that reaches here closes the
        // screen.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    public class MyDataMessageTabAdapter extends FragmentPagerAdapter {

        public MyDataMessageTabAdapter(FragmentManager fm) {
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
