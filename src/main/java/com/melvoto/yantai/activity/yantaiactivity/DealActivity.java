/*
 * Shows a paged, pull-to-refresh list of complaint records filtered by the status "待处理", and opens
 * a reply screen for the tapped row. initData loads page 1 and replaces the list, and each
 * load-more scroll fetches the next page through fillData and appends it to the same list that
 * backs the adapter. refresh rewinds the page counter and bumps loadGeneration before reloading,
 * so appended pages requested before the refresh are dropped when they return. onRestart triggers
 * that refresh when the app-wide save mark equals "成功", and a non-empty first-page load clears the
 * mark.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.melvoto.yantai.adapter.DealAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DealBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private RefreshLayout refreshLayout;
    private ListViewUtils lv_listview;
    private DealAdapter adapter;
    /**
     * Passed to the adapter at construction and only ever cleared or appended in place, with each
     * change followed by notifyDataSetChanged.
     */
    private List<DealBean.ListBean> deal = new ArrayList<>();
    /**
     * Next page to request on load-more; it starts at 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Incremented by each refresh; fillData captures it so that a page returning after a refresh
     * is discarded instead of being appended to the reloaded list.
     */
    private int loadGeneration;
    /**
     * Page number of the most recent load-more, read by fillData to build its request.
     */
    private int loadPage;
    /**
     * Page total that PageCountUtils derives from the server's record count on the last non-empty
     * first-page load, checked against loadPage before fetching more.
     */
    private int totalPageCount;
    private String itemId, title, telephone, content, picture;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_morenews;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("投诉反馈");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new DealAdapter(DealActivity.this, deal);
        lv_listview.setAdapter(adapter);

        /**
         * ListView下拉刷新
         */
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        /**
         * ListView加载更多数据
         */
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: the first load-more requests page 2 and leaves pageNo at 3.
                // pageNo advances even when no request follows.
                loadPage = pageNo++;
                // fillData runs only when AddSelfUtils approves this page against totalPageCount.
                boolean isSelf = AddSelfUtils.getAddSelf(loadPage, totalPageCount);
                if (isSelf) {
                    fillData();
                }

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        String s = ((MyApplication) getApplication()).getSaveMark();
        // The constant-first equals tolerates a null mark, which is the value initData stores
        // after a non-empty load.
        if ("成功".equals(s)) {
            refresh();
        }
    }

    @Override
    protected void initData() {

        LoadingUtils.show(DealActivity.this, "数据加载中，请稍候……");
        Map<String, String> paramsM = new HashMap<>();
        paramsM.put("pageNo", "1");
        paramsM.put("pageSize", "10");
        paramsM.put("status", "待处理");
        OkgoUtils.getInstance().getData("a/problemComplaint/listData", paramsM, DealBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {

                //停止刷新
                refreshLayout.refreshComplete();

                DealBean dealBean = (DealBean) result;
                // A zero count hides the whole list area and returns without clearing deal or the
                // save mark, so old rows stay in the hidden list and the mark survives to the next
                // restart.
                if (dealBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    return;
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    deal.clear();
                    int count = PageCountUtils.getCount(dealBean.count);
                    totalPageCount = count;
                    deal.addAll(dealBean.list);
                    adapter.notifyDataSetChanged();

                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * 添加数据
     */
    private void fillData() {
        Map<String, String> paramsData = new HashMap<>();
        paramsData.put("pageNo", "" + loadPage);
        paramsData.put("pageSize", "10");
        paramsData.put("status", "待处理");
        // Snapshot of the generation at request time, compared in the callback against the live
        // value.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/listData", paramsData, DealBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                if (generation != loadGeneration) {
                    return;
                }
                DealBean dealBean = (DealBean) result;
                deal.addAll(dealBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Reset so the next load-more asks for page 2 again once page 1 is reloaded.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped row into fields that openActivity reads when it builds the Intent.
        itemId = deal.get(position).id;
        title = deal.get(position).title;
        telephone = deal.get(position).telephone;
        content = deal.get(position).content;
        picture = deal.get(position).picture;
        openActivity(ReplyActivity.class);
    }

    /**
     * Sends the five row values as string extras keyed id, title, telephone, content and picture,
     * then applies the forward slide animations.
     */
    private void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(DealActivity.this, clazz);
        intent.putExtra("id", itemId);
        intent.putExtra("title", title);
        intent.putExtra("telephone", telephone);
        intent.putExtra("content", content);
        intent.putExtra("picture", picture);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
