/*
 * Presents five input-cost tabs (orchard labour, fertiliser, pesticide, machinery and auxiliary
 * inputs) in a ViewPager under the custom MyTabLayout. initView caps offscreen pages and
 * initListener builds the fragment list. initData then adds one tab per title, attaches the
 * adapter and links pager and tabs. The adapter reads the fragment list live, so initListener's
 * list must exist before the adapter is set.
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
import com.melvoto.yantai.investfragment.AgriTabFragment;
import com.melvoto.yantai.investfragment.AssistTabFragment;
import com.melvoto.yantai.investfragment.GardenTabFragment;
import com.melvoto.yantai.investfragment.MachineTabFragment;
import com.melvoto.yantai.investfragment.ManureTabFragment;
import com.melvoto.yantai.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class InvestmentActivity extends BaseActivity implements View.OnClickListener {
    private MyTabLayout indicator;
    private ViewPager vp_pager;
    private ImageView iv_back;
    private TextView tv_centertitle;
    /**
     * The titles line up by index with pagers and also drive the tabs added in initData, so both
     * lists must keep the same length and order.
     */
    private String[] title = {"果园用工", "肥料投入", "农药投入", "机械投入", "辅助投入"};
    private List<BaseFragment> pagers = new ArrayList<>();

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        indicator = findViewById(R.id.indicator);
        vp_pager = findViewById(R.id.vp_pager);
        // A limit of 5 covers the four neighbours of any page, so all five fragments are kept once
        // created.
        vp_pager.setOffscreenPageLimit(5);
        tv_centertitle.setText("投入信息");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        //初始化pager
        pagers.clear();
        // Cleared just before this, so a repeated call rebuilds exactly five pages rather than
        // ten.
        pagers.add(new GardenTabFragment());
        pagers.add(new ManureTabFragment());
        pagers.add(new AgriTabFragment());
        pagers.add(new MachineTabFragment());
        pagers.add(new AssistTabFragment());
    }

    @Override
    protected void initData() {
        // One tab per title is added before the pager is attached.
        for (int i = 0; i < title.length; i++) {
            indicator.addTab(title[i]);
        }
        MyInvestTabAdapter ppAdapter = new MyInvestTabAdapter(
                getSupportFragmentManager());
        vp_pager.setAdapter(ppAdapter);
        // This listener makes the selection of the inner TabLayout follow page swipes, in addition
        // to the setup call that follows.
        vp_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(indicator.getTabLayout()));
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
     * Like the household adapter, it serves the prebuilt fragments by position, so getItem never
     * creates a new instance.
     */
    public class MyInvestTabAdapter extends FragmentPagerAdapter {
        public MyInvestTabAdapter(FragmentManager fm) {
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
        // Plays the same reverse transition as the other screens in this package when going back.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_investment;
    }
}
