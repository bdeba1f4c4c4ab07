/*
 * Shows a paged, pull-to-refresh list of export records from a/yantaiExport/listData. initData
 * loads and replaces page 1, load-more appends later pages through fillData, and refresh restarts
 * from page 1. The response carries count and list at top level with no status flag, and later
 * pages go through the OkgosUtils helper rather than OkgoUtils. Rows are display-only, and the
 * back arrow is the only click handled.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.TradeAdapter;
import com.melvoto.yantai.bean.TradeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Single backing list handed to TradeAdapter. Each response changes this same instance before
     * notifyDataSetChanged is called.
     */
    private List<TradeBean.ListBean> trade = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_morenews;
    }

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("外贸出口");
    }

    private TradeAdapter adapter;

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);


        adapter = new TradeAdapter(TradeActivity.this, trade);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                 // i receives pageNo before the increment, so the first load-more after page 1
                 // requests page 2. AddSelfUtils compares it with totalPageCount to decide whether
                 // to fetch.
                 i= pageNo++;
                boolean isanddata= AddSelfUtils.getAddSelf(i,totalPageCount);
                if (isanddata){
                    fillData();
                }

            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(TradeActivity.this, "数据加载中，请稍候……");
        Map<String,String> params=new HashMap<>();
        params.put("pageNo","1");
        params.put("pageSize","10");
        OkgoUtils.getInstance().getData("a/yantaiExport/listData", params, TradeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // The refresh header is stopped as soon as any first-page response arrives.
                refreshLayout.refreshComplete();
                TradeBean tradeBean=(TradeBean)response;

                // count is the total number of records. Zero hides the list area; otherwise page 1
                // replaces the rows and totalPageCount is computed from it.
                if (tradeBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    trade.clear();
                    totalPageCount = PageCountUtils.getCount(tradeBean.count);
                    trade.addAll(tradeBean.list);
                    adapter.notifyDataSetChanged();
                }


            }
        });
    }
    private int totalPageCount;
    /**
     * Starts at 2 because initData always fetches page 1 itself.
     */
    private int pageNo=2;
    /**
     * Captured by fillData and incremented by refresh, so page responses requested before a
     * refresh are discarded.
     */
    private int loadGeneration;
    private int i;
    private void fillData() {
        Map<String,String> listParams=new HashMap<>();
        listParams.put("pageNo",i+"");
        listParams.put("pageSize","10");
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/yantaiExport/listData", listParams, TradeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                TradeBean tradeBean=(TradeBean)response;
                // Later pages are added after the rows already shown, keeping the order in which
                // pages arrive.
                trade.addAll(tradeBean.list);
                adapter.notifyDataSetChanged();

            }
        });

     }

    private void refresh() {
        // Reset before initData runs, so the next load-more again requests page 2.
        pageNo=2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
