/*
 * Shows a paged, pull-to-refresh list of problem/complaint records of one type, fetched from
 * "a/problemComplaint/listData" ten at a time. initData loads page 1 and replaces the list,
 * load-more appends later pages through fillData, and refresh resets the page counter and bumps
 * listGeneration before reloading. The regulate list is shared by every loader and backs the
 * adapter. Coming back to the screen reloads only when the application's save mark equals "成功",
 * and a non-empty first-page load clears that mark. Tapping a row opens the reply screen, and the
 * add button opens one of two add screens chosen by type.
 */
package com.melvoto.yantai.activity.regulatactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.melvoto.yantai.activity.yantaiactivity.ReplysActivity;
import com.melvoto.yantai.adapter.RegulateAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.RegulateBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegulatesListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private List<RegulateBean.ListBean> regulate = new ArrayList<>();
    private RegulateAdapter adapter;
    private RefreshLayout refreshLayout;
    private String type;
    /**
     * Next page number to request; it starts at 2 because initData always fetches page 1 itself.
     */
    private int pageNo = 2;
    /**
     * Set from bean.count by PageCountUtils on each non-empty first-page load; it stays 0 until
     * then.
     */
    private int totalPageCount;
    /** Counts list reloads, so a page fetched for an earlier list can be told apart. */
    private int listGeneration;
    private Button btn_add;
    /**
     * Page number for the pending fillData request, read when that request is built.
     */
    private int i;

    @Override
    protected void onRestart() {
        super.onRestart();
        MyApplication app = (MyApplication) getApplication();
        // Calling equals on the literal keeps this false, with no exception, when the mark is
        // null.
        if ("成功".equals(app.getSaveMark())) {
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        tv_centertitle.setText(title);
        type = intent.getStringExtra("type");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
    }

    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        lv_listview.setOnItemClickListener(this);

        adapter = new RegulateAdapter(RegulatesListActivity.this, regulate);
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
                // Post-increment takes the current page and then advances. For example, the first
                // load-more gets i = 2 and leaves pageNo at 3. The counter advances whether or not
                // the page is fetched.
                i = pageNo++;
                // Pages are requested only when getAddSelf accepts i against totalPageCount.
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(RegulatesListActivity.this, "数据加载中，请稍候……");
        Map<String, String> maps = new HashMap<>();
        maps.put("pageNo", "1");
        maps.put("pageSize", "10");
        maps.put("type", type);
        OkgoUtils.getInstance().getData("a/problemComplaint/listData", maps, RegulateBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Runs before the count check, so the refresh header finishes even for an empty
                // result.
                refreshLayout.refreshComplete();
                RegulateBean bean = (RegulateBean) response;
                // With zero records the whole list area is hidden, and regulate and the save mark
                // are left as they were.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes a reload replace the rows instead of appending
                    // to them.
                    regulate.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    regulate.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    MyApplication application = (MyApplication) getApplication();
                    // Resetting the mark stops onRestart from reloading again until the mark is
                    // set once more.
                    application.setSaveMark(null);
                }
            }
        });
    }


    private void fillData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("pageNo", i + "");
        // Captures the reload count when the request is sent. For example, page 3 is requested at
        // generation 0, then the user refreshes to generation 1, and the late response is dropped.
        final int generation = listGeneration;
        maps.put("pageSize", "10");
        maps.put("type", type);
        OkgoUtils.getInstance().getData("a/problemComplaint/listData", maps, RegulateBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != listGeneration) {
                    return;
                }
                RegulateBean bean = (RegulateBean) response;
                regulate.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        pageNo = 2;
        // Incremented before initData so any load-more response still in flight is ignored.
        listGeneration++;
        initData();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storelist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add:
                // These four types use AddRegulateActivity; any other type uses
                // AddRegulatesActivity.
                if (type.equals("orchard") || type.equals("input") || type.equals("disaster") || type.equals("closed")) {
                    openActivity(AddRegulateActivity.class);
                } else {
                    openActivity(AddRegulatesActivity.class);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes regulate directly, so the adapter rows must match this list's order.
        String title = regulate.get(position).title;
        String replyContent = regulate.get(position).replyContent;
        Intent intent = new Intent(RegulatesListActivity.this, ReplysActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("replyContent", replyContent);
        startActivity(intent);
    }

    private void openActivity(Class<? extends Activity> className) {
        Intent intent = new Intent(RegulatesListActivity.this, className);
        // The add screen receives the same type this list was opened with.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
