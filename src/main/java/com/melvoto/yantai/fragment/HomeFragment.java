/*
 * Builds a home screen with a header icon chosen from the user type, a 3D marquee of headline
 * titles loaded from the server, and a tab strip over a ViewPager of six child fragments.
 * initListener fills the pagers list, and initData adds the tab titles and attaches an adapter
 * that reads from pagers. The headline request fills the scroll list asynchronously, and Jump
 * later reads that list to open a tapped headline. Tapping the scan image opens ScanActivity.
 */
package com.melvoto.yantai.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.DetailsActivity;
import com.melvoto.yantai.activity.firsttabactivity.ScanActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ScrollBean;
import com.melvoto.yantai.hometabfragment.EarlyWarnTabFragment;
import com.melvoto.yantai.hometabfragment.ExpertLiveTabFragment;
import com.melvoto.yantai.hometabfragment.MainTabFragment;
import com.melvoto.yantai.hometabfragment.PestsTabFragment;
import com.melvoto.yantai.hometabfragment.ResearchTabFragment;
import com.melvoto.yantai.hometabfragment.TechnicalTabFragment;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.view.Marquee3DView;
import com.melvoto.yantai.view.MyTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager vp_pager;
    private MyTabLayout indicator;
    private ImageView iv_scanning;
    private Marquee3DView tv_scroll;
    private ImageView iv_icon;
    //标题
    private String[] title = {"主页", "专家直播", "病虫害", "气象预警", "科研动态", "技术指导"};
    /**
     * The scroll, labels and ends lists stay index-aligned: scroll holds the headline beans,
     * labels holds their full titles, and ends holds the text shown in the marquee.
     */
    private List<ScrollBean.DataBean.ListBean> scroll = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<String> ends = new ArrayList<>();
    private List<BaseFragment> pagers=new ArrayList<>();

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_home, null);
        tv_scroll = view.findViewById(R.id.tv_scroll);
        iv_scanning = view.findViewById(R.id.iv_scanning);
        iv_icon = view.findViewById(R.id.iv_icon);
        vp_pager = view.findViewById(R.id.vp_pager);
        indicator = view.findViewById(R.id.indicator);
        // With six pages, a limit of 6 keeps every page alive once it has been created, instead of
        // destroying pages that are swiped out of range.
        vp_pager.setOffscreenPageLimit(6);
        return view;
    }

    @Override
    protected void initListener() {
        iv_scanning.setOnClickListener(this);
        // initListener runs again on each onCreateView, so the list is cleared to stop the pager
        // from holding twelve fragments.
        pagers.clear();
        pagers.add(new MainTabFragment());
        pagers.add(new ExpertLiveTabFragment());
        pagers.add(new PestsTabFragment());
        pagers.add(new EarlyWarnTabFragment());
        pagers.add(new ResearchTabFragment());
        pagers.add(new TechnicalTabFragment());

        // The clicked marquee position is used as an index into scroll.
        tv_scroll.setOnWhereItemClick(new Marquee3DView.OnWhereItemClick() {
            @Override
            public void onItemClick(int position) {
                Jump(position);
            }
        });
    }

    /**
     * The marquee labels were built in scroll order, so position i here refers to scroll.get(i).
     * Until the request returns, scroll is empty.
     */
    private void Jump(int position) {
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("title", scroll.get(position).title);
        intent.putExtra("createDate", scroll.get(position).createDate);
        intent.putExtra("content", scroll.get(position).content);
        intent.putExtra("id", scroll.get(position).id);
        intent.putExtra("type", scroll.get(position).type);
        intent.putExtra("name", "系统管理员");
        intent.putExtra("centerTitle", "头条详情");
        startActivity(intent);
        // Calling this right after startActivity applies the next_in and next_out animations to
        // this transition.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public void initData() {
        String userType = ((MyApplication) context.getApplicationContext()).getUserType();
        // The checks run in order and the first match wins. If no string matches, iv_icon keeps
        // whatever image the layout gave it.
        if (userType.contains("种植户")) {
            iv_icon.setImageResource(R.mipmap.zzh_head);
        } else if (userType.contains("合作社")) {
            iv_icon.setImageResource(R.mipmap.hzs_head);
        } else if (userType.contains("果库")) {
            iv_icon.setImageResource(R.mipmap.gk_head);
        } else if (userType.contains("专卖店")) {
            iv_icon.setImageResource(R.mipmap.zmd_head);
        } else if (userType.contains("经纪人")) {
            iv_icon.setImageResource(R.mipmap.jjr_head);
        } else if (userType.contains("消费者")) {
            iv_icon.setImageResource(R.mipmap.xfz_head);
        } else if (userType.contains("技术能人")) {
            iv_icon.setImageResource(R.mipmap.jsnr_head);
        } else if (userType.contains("其他")) {
            iv_icon.setImageResource(R.mipmap.other_head);
        }

        // This request is asynchronous, so the tabs and pager below are set up without waiting for
        // the headlines.
        initScrollText();
        //循环加入标签
        for (int i = 0; i < title.length; i++) {
            indicator.addTab(title[i]);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        MyHomeTabAdapter adapter = new MyHomeTabAdapter(getChildFragmentManager());
        vp_pager.setAdapter(adapter);
        // This listener keeps the selected tab of the inner TabLayout in step with swipes on the
        // pager.
        vp_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(indicator.getTabLayout()));
        indicator.setupWithViewPager(vp_pager);
    }

    private void initScrollText() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "appleHeadline");
        // The request asks for five headlines per call.
        map.put("pageSize", "5");
        OkgosUtils.getInstance().getData("a/gxtapp/mainIndex/listData",
                map, ScrollBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        ScrollBean mScrollBean = (ScrollBean) response;
                        // If status is false, the existing lists and the marquee are left as they
                        // were.
                        if (mScrollBean.status) {
                            // All three lists are cleared together so that their indexes stay
                            // aligned after the reload.
                            scroll.clear();
                            labels.clear();
                            ends.clear();
                            scroll.addAll(mScrollBean.data.list);
                            for (ScrollBean.DataBean.ListBean labe : scroll) {
                                labels.add(labe.title);
                            }

                            for (int i = 0; i < labels.size(); i++) {
                                // For example, a 25-character title becomes its first 20
                                // characters plus "…", which is 21 characters in total; a title of
                                // 20 characters or fewer is kept as it is.
                                if (labels.get(i).length() > 20) {
                                    ends.add(labels.get(i).substring(0, 20) + "…");
                                } else {
                                    ends.add(labels.get(i));
                                }
                            }

                            tv_scroll.setMarqueeLabels(ends);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // No view id is checked here because iv_scanning is the only view registered with this
        // listener.
        startActivity(new Intent(context, ScanActivity.class));
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * Each page is served straight from pagers, and each tab label comes from title at the same
     * position.
     */
    public class MyHomeTabAdapter extends FragmentPagerAdapter {

        public MyHomeTabAdapter(FragmentManager fm) {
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
