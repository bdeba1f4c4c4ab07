/*
 * Shows a four-page tabbed editor for a grower's record, with basic info, grower info, household
 * members and plots, each page being a separate fragment. initListener fills the fragment list,
 * and initData then builds a pager adapter that reads that list and the title array by the same
 * index. The adapter is handed to the ViewPager, and the TabLayout is bound to that pager.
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
import com.melvoto.yantai.homemasifragment.BaseMessageTabFragment;
import com.melvoto.yantai.homemasifragment.GrowerMessageTabFragment;
import com.melvoto.yantai.homemasifragment.MassifTabFragment;
import com.melvoto.yantai.homemasifragment.PeopleTabFragment;

import java.util.ArrayList;
import java.util.List;

public class EditInformateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;

    //选项卡
    private TabLayout indicator;
    private ViewPager vp_pager;
    /**
     * Tab captions by page index; entry n labels pagers.get(n), so the array and pagers must stay
     * the same length.
     */
    private String[] title = {"基础信息", "果农信息", "家庭人口", "地块信息"};//选项卡的标题
    /**
     * Fragment pages in tab order, read by the adapter's getCount and getItem.
     */
    private List<BaseFragment> pagers = new ArrayList<>();

    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        indicator = (TabLayout) findViewById(R.id.indicator);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        //预先加载全部页面
        vp_pager.setOffscreenPageLimit(4);

        tv_centertitle.setText("基本信息");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Clearing first keeps the list at exactly four pages if this method runs again.
        pagers.clear();
        pagers.add(new BaseMessageTabFragment());
        pagers.add(new GrowerMessageTabFragment());
        pagers.add(new PeopleTabFragment());
        pagers.add(new MassifTabFragment());

    }

    @Override
    protected void initData() {
        // The adapter reads pagers on demand, so the list must already be filled when it is set on
        // the pager.
        MyGrowerMessageTabAdapter myTabAdapter = new MyGrowerMessageTabAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(myTabAdapter);
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so any click here closes the
        // screen.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    public class MyGrowerMessageTabAdapter extends FragmentPagerAdapter {

        public MyGrowerMessageTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //根据索引获取标题数组的内容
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
        return R.layout.activity_report;
    }
}
