/*
 * Lists supervision complaint items of one category, ten per page, with pull-to-refresh and
 * load-more, and opens a detail screen for the tapped item. initData fetches page 1 and replaces
 * the list, while load-more fetches later pages through fillData and appends them. refresh resets
 * the page counter and bumps loadGeneration, so load-more replies that arrive late are dropped.
 * onItemClick copies the row's fields, and openActivity hands them on as extras. Coming back after
 * a successful save, which sets the application save mark, triggers a reload in onRestart.
 */
package com.melvoto.yantai.activity.regulatactivity;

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
import com.melvoto.yantai.adapter.RegulateAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.RegulateBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegulateListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    /**
     * Only type is the list's category. The other fields hold the tapped row's values between
     * onItemClick and openActivity.
     */
    private String type, status, title, itemId, content, replyContent,classify;
    /**
     * Backing list shared with the adapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<RegulateBean.ListBean> regulate = new ArrayList<>();
    private ListViewUtils lv_listview;
    private RegulateAdapter adapter;
    private RefreshLayout refreshLayout;

    private int pageNo = 2; // 下一次加载的页码
    private int loadGeneration; // 每次刷新加1，丢弃刷新前发出的加载更多结果
    private int pageIndex; // 得到当前页面
    private int totalPageCount; // 总页数

    @Override
    protected void onRestart() {
        super.onRestart();
        // RegulateDealsActivity sets this mark to the success string after a successful save.
        // initData clears it once a non-empty first page arrives, so a later restart does not
        // reload again.
        String mark = ((MyApplication) getApplication()).getSaveMark();
        if ("成功".equals(mark)) {
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        // This local shadows the title field. The heading comes from the title extra, and type
        // comes from the type extra sent by the caller.
        String title = getIntent().getStringExtra("title");
        tv_centertitle.setText(title);
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new RegulateAdapter(this, regulate);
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
                // pageNo advances on every load-more, even when the check below rejects the page.
                // For example, after a refresh the first load-more requests page 2 and leaves
                // pageNo at 3.
                pageIndex = pageNo++;

                // fillData runs only when AddSelfUtils.getAddSelf accepts this page index against
                // the total computed from the last first-page load.
                if (AddSelfUtils.getAddSelf(pageIndex, totalPageCount)) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("type", type);

        OkgoUtils.getInstance().getData("a/problemComplaint/listData", map, RegulateBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();
                RegulateBean regulateBean = (RegulateBean) response;

                // An empty category hides the whole refresh layout, and the previous rows are not
                // cleared in this branch.
                if (regulateBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing first makes this a replacement rather than an append, so after a
                    // refresh only page 1 is shown.
                    regulate.clear();
                    totalPageCount = PageCountUtils.getCount(regulateBean.count);
                    regulate.addAll(regulateBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }

            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + pageIndex);
        map.put("pageSize", "10");
        map.put("type", type);

        // Captures the generation at request time. For example, a page-3 request sent at
        // generation 0 whose reply arrives after a pull-to-refresh (generation 1) is discarded
        // instead of being appended to the fresh first page.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/listData", map, RegulateBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                RegulateBean regulateBean = (RegulateBean) response;
                regulate.addAll(regulateBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Resets the counter so the next load-more asks for page 2 again, matching the first page
        // that initData reloads.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only iv_back registers this listener, so any click that reaches here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This local type is the row's own type and shadows the list category field; it decides
        // which detail screen opens.
        String type = regulate.get(position).type;
        status = regulate.get(position).status;
        title = regulate.get(position).title;
        content = regulate.get(position).content;
        replyContent = regulate.get(position).replyContent;
        itemId = regulate.get(position).id;
        classify = regulate.get(position).classification;

        // These four row types open RegulateDealActivity and every other type opens
        // RegulateDealsActivity, both with the same extras.
        if (type.equals("orchard") || type.equals("input") || type.equals("disaster") || type.equals("closed")) {
            openActivity(RegulateDealActivity.class);
        } else {
            openActivity(RegulateDealsActivity.class);
        }
    }

    private void openActivity(Class<? extends Activity> cls) {
        // Reads the fields that onItemClick sets just before the call, so it must run after them.
        Intent intent = new Intent(this, cls);
        intent.putExtra("status", status);
        intent.putExtra("itemId", itemId);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("classify", classify);
        intent.putExtra("replyContent", replyContent);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_regulatelist;
    }
}
