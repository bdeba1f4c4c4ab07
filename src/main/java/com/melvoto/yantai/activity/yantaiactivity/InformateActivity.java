/*
 * Lists items of one category chosen by the caller, paged ten at a time with pull-to-refresh and
 * load-more, and opens a detail screen for the tapped item. The "title" extra becomes the header,
 * and the "type" extra is sent as a filter on every request. initData loads page 1 and replaces
 * info, while load-more appends later pages through fillData. refresh resets the page counter and
 * bumps loadGeneration, so pages requested earlier are ignored when they arrive. Responses carry
 * their count and rows under a data object.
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
import com.melvoto.yantai.adapter.WeatherWarnAdapter;
import com.melvoto.yantai.bean.WeatherWarnBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private RefreshLayout refreshLayout;
    private ListViewUtils lv_listview;
    private WeatherWarnAdapter adapter;
    private List<WeatherWarnBean.DataBean.ListBean> info = new ArrayList<>();
    /**
     * Next page for load-more; it starts at 2 because initData always requests page 1.
     */
    private int pageNo = 2;
    /**
     * Bumped by refresh; fillData compares its captured copy against this value to discard pages
     * from before the refresh.
     */
    private int loadGeneration;
    private int loadPage;
    private int totalPageCount;
    /**
     * title and content hold the tapped row for openActivity; type is the filter read once in
     * initView and sent unchanged with every request.
     */
    private String title, content, type;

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

        Intent intent = getIntent();
        String name = intent.getStringExtra("title");
        tv_centertitle.setText(name);

        type = intent.getStringExtra("type");

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new WeatherWarnAdapter(InformateActivity.this, info);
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
         * ListView加载更多
         */
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The first load-more requests page 2 and moves pageNo to 3; the counter advances
                // even if AddSelfUtils then declines the fetch.
                loadPage = pageNo++;
                boolean isSelf = AddSelfUtils.getAddSelf(loadPage, totalPageCount);
                if (isSelf) {
                    fillData();
                }
            }
        });
    }


    @Override
    protected void initData() {

        LoadingUtils.show(InformateActivity.this, "数据加载中，请稍候……");
        Map<String, String> paramsM = new HashMap<>();
        paramsM.put("pageNo", "1");
        paramsM.put("pageSize", "10");
        paramsM.put("type", type);
        OkgoUtils.getInstance().getData("a/gxtapp/mainIndex/listData", paramsM, WeatherWarnBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {

                //停止刷新功能
                refreshLayout.refreshComplete();
                //绑定数据的方法
                WeatherWarnBean warnBean = (WeatherWarnBean) result;
                // A zero count hides the list area and returns early, leaving any previously
                // loaded rows in info.
                if (warnBean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    return;
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Replaces rather than appends, since this response is always page 1.
                    info.clear();
                    int count = PageCountUtils.getCount(warnBean.data.count);
                    // Stored so AddSelfUtils can compare later load-more pages against it.
                    totalPageCount = count;
                    info.addAll(warnBean.data.list);
                    adapter.notifyDataSetChanged();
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
        paramsData.put("type", type);

        // Captured at request time so a response arriving after a refresh is dropped instead of
        // being appended onto the reloaded page 1.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/gxtapp/mainIndex/listData", paramsData, WeatherWarnBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object result) {
                if (generation != loadGeneration) {
                    return;
                }
                WeatherWarnBean warnBean = (WeatherWarnBean) result;
                info.addAll(warnBean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Rewinds paging to match the page 1 that initData is about to load.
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
        // Only the row's title and content are passed on, through openActivity.
        title = info.get(position).title;
        content = info.get(position).content;
        openActivity(NewsDetailsActivity.class);
    }

    /**
     * Starts the given screen with the saved title and content extras, then applies the forward
     * slide animations.
     */
    private void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(InformateActivity.this, clazz);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
