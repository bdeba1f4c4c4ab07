/*
 * Shows a reporting screen with three tabs: advance price, sales price, and stock in and out. A
 * tab strip sits on top of a swipeable pager. initListener builds one fragment per tab into the
 * shared pagers list. initData then hands that list to an inner FragmentPagerAdapter and binds the
 * TabLayout to the pager. The adapter takes its page count from pagers and its tab labels from the
 * title array at the same index.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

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
import com.melvoto.yantai.reportmessagefragment.AdvanceTabFragment;
import com.melvoto.yantai.reportmessagefragment.OutgoTabFragment;
import com.melvoto.yantai.reportmessagefragment.SellTabFragment;

import java.util.ArrayList;
import java.util.List;

//上报信息
public class ReportMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private ViewPager vp_pager;
    private TabLayout indicator;
    /**
     * Tab labels are looked up by position, so pagers must never hold more than these three
     * entries or getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    private String[] title = {"预售价格", "销售价格", "出入库"};
    private List<BaseFragment> pagers = new ArrayList<>();//碎片的集合


    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        indicator = (TabLayout) findViewById(R.id.indicator);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        // With three pages, a limit of 3 keeps every tab's fragment alive while the user swipes,
        // so tabs are not rebuilt on each swipe.
        vp_pager.setOffscreenPageLimit(3);

        tv_centertitle.setText("上报信息");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // Clearing first keeps the list at exactly three fragments if initListener runs again; a
        // second pass would otherwise push the count to six.
        pagers.clear();
        //预售价格
        pagers.add(new AdvanceTabFragment());

        //销售价格
        pagers.add(new SellTabFragment());

        //出入库

        pagers.add(new OutgoTabFragment());

    }

    /**
     * Needs vp_pager and indicator from initView, and the filled pagers list from initListener;
     * calling it before either would use null views or an empty pager.
     */
    @Override
    protected void initData() {
        //构造适配器
        MyReportMessageTabAdapter adapter = new MyReportMessageTabAdapter(getSupportFragmentManager());
        //设置适配器
        vp_pager.setAdapter(adapter);
        //Tab指示器与ViewPager绑定
        indicator.setupWithViewPager(vp_pager);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    public void onClick(View v) {
        // iv_back is the only view given this listener, so any click here closes the screen with
        // the reverse slide animation.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    //tab适配器
    public class MyReportMessageTabAdapter extends FragmentPagerAdapter {
        public MyReportMessageTabAdapter(FragmentManager fm) {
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
            // Returns the instance already built in initListener rather than a new one, so each
            // position always maps to the same fragment object.
            return pagers.get(position);
        }
    }
}
