/*
 * Shows the user's own posts in four swipeable tabs: recruitment, job seeking, supply and demand.
 * initListener fills pagers with one fragment per tab, and initData attaches an adapter that reads
 * pagers and title by position, then links the TabLayout to the ViewPager. The two lists are
 * matched by index, so they must keep the same order and size.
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
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.myreleasetabfragment.JobTabFragment;
import com.melvoto.yantai.myreleasetabfragment.MyDemandTabFragment;
import com.melvoto.yantai.myreleasetabfragment.MySupplyTabFragment;
import com.melvoto.yantai.myreleasetabfragment.RecruitTabFragment;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout indicator;
    private ViewPager vp_pager;
    private ImageView iv_back;
    private TextView tv_centertitle;

    /**
     * Tab captions in the same order as the fragments added to pagers; getPageTitle indexes this
     * array by page position.
     */
    private String[] title = {"招聘发布", "求职发布", "供应信息", "求购信息"};
    private List<BaseFragment> pagers = new ArrayList<>();

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        indicator = findViewById(R.id.indicator);
        vp_pager = findViewById(R.id.vp_pager);

        // A limit of 4 with only four pages keeps every tab's fragment alive once created, so
        // switching tabs does not rebuild them.
        vp_pager.setOffscreenPageLimit(4);
        tv_centertitle.setText("我的发布");

    }

    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);

        // Clearing first stops a repeat call from adding a second set of fragments and growing
        // getCount past the four titles.
        pagers.clear();
        pagers.add(new RecruitTabFragment());
        pagers.add(new JobTabFragment());
        pagers.add(new MySupplyTabFragment());
        pagers.add(new MyDemandTabFragment());
    }

    @Override
    protected void initData() {

        MyReleaseTabAdapter adapter = new MyReleaseTabAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(adapter);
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

    /**
     * Adapter
     */
    public class MyReleaseTabAdapter extends FragmentPagerAdapter {

        public MyReleaseTabAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return title[position];
        }

        @Override
        public int getCount() {

            // The page count comes from pagers, not from title, so a fifth fragment without a
            // fifth title would make getPageTitle fail.
            return pagers.size();
        }

        @Override
        public Fragment getItem(int position) {

            return pagers.get(position);
        }
    }

}
