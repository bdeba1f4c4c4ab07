/*
 * Shows the live-stream list ten rows at a time and opens the tapped stream in LiveVideoActivity.
 * initData serves both the first load and pull-to-refresh: it resets paging, bumps loadGeneration
 * and fetches page 1. Load-more fetches later pages while they exist. Every reply carries the
 * generation it was sent under, and replies from an older generation are dropped. Page 1 replies
 * clear the list and set totalPageCount. Any reply then appends its rows to live, which the
 * adapter shares, and redraws.
 */
package com.melvoto.yantai.live.videolive;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.firsttabactivity.LiveVideoActivity;
import com.melvoto.yantai.adapter.ExpertLiveAdapter;
import com.melvoto.yantai.bean.ExpertLiveBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频直播：直播列表，点击进入直播播放
 */
public class VideoLiveListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private ExpertLiveAdapter adapter;
    private List<ExpertLiveBean.ListBean> live = new ArrayList<>();
    /**
     * Page 1 always comes from initData, so paging for load-more starts at 2.
     */
    private int pageNo = 2;//下一次要加载的页码
    /**
     * Example: a load-more for page 3 is sent under generation 1, then a refresh makes it 2. The
     * late page-3 reply is dropped, so it is not appended after the new page 1.
     */
    private int loadGeneration;//每次刷新加1，丢弃刷新前发出的加载更多结果
    private int totalPageCount;//总页数

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruitvideo;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("视频直播");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter is given the live list itself, so filling live and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new ExpertLiveAdapter(this, live);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNo advances even when no request is sent. With totalPageCount 3, load-more
                // takes pages 2 and 3. The next call takes 4, getAddSelf(4, 3) is false, and
                // nothing is fetched.
                int page = pageNo++;
                if (AddSelfUtils.getAddSelf(page, totalPageCount)) {
                    getData(page);
                }
            }
        });
    }

    @Override
    protected void initData() {
        pageNo = 2;
        loadGeneration++;
        getData(1);
    }

    private void getData(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", page + "");
        map.put("pageSize", "10");
        // Captured at send time and compared on reply against the then-current field.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/live/listData", map, ExpertLiveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                // A dropped stale reply does not end the refresh animation; the reply of the
                // current generation does.
                refreshLayout.refreshComplete();
                ExpertLiveBean bean = (ExpertLiveBean) response;
                if (page == 1) {
                    live.clear();
                    // totalPageCount is set only from page 1 replies. Until the first one arrives
                    // it stays 0, so load-more requests nothing.
                    totalPageCount = PageCountUtils.getCount(bean.count);
                }
                // bean.list is read only when count is positive; an empty result just clears and
                // redraws.
                if (bean.count > 0) {
                    live.addAll(bean.list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener, so any click here leaves the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Carries the tapped row's stream address and display fields to the player under these
        // extra keys.
        Intent intent = new Intent(this, LiveVideoActivity.class);
        intent.putExtra("videoPath", live.get(position).videoaddress);
        intent.putExtra("title", live.get(position).title);
        intent.putExtra("image", live.get(position).image);
        intent.putExtra("remarks", live.get(position).remarks);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
