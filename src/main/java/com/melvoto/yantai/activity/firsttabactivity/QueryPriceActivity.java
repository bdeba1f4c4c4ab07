/*
 * Lists farm-supply price records with live search, pull-to-refresh and paged loading, filtered by
 * a title keyword. Text changes and pulls go through refresh(), which resets paging and calls
 * initData(). initData bumps requestSeq and loads page 1 into the shared query list, while
 * load-more asks fillData() for later pages tagged with the current requestSeq. Any response whose
 * tag no longer matches requestSeq is ignored, so an older search cannot overwrite or append to a
 * newer one.
 */
package com.melvoto.yantai.activity.firsttabactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.QueryPriceAdapter;
import com.melvoto.yantai.bean.QueryPriceBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//农资查价
public class QueryPriceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    /**
     * Shared with QueryPriceAdapter; filled in place and announced with notifyDataSetChanged.
     */
    private List<QueryPriceBean.DataBean.ListBean> query;
    private QueryPriceAdapter adapter;
    private int pageNo = 2;
    /**
     * A non-empty default, so the first load is already filtered by this keyword before anything
     * is typed.
     */
    private String key = "复合肥";
    private int totalPageCount;
    private int i;
    /**
     * Bumped only in initData; fillData reads it without bumping, so the pages it loads belong to
     * the latest page-1 search.
     */
    private int requestSeq;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        query = new ArrayList<>();

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("农资查价");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        adapter = new QueryPriceAdapter(this, query);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new MyTextWatcher() {//根据输入框改变内容，进行实时搜索
            @Override
            protected void onAfterTextChanged() {
                key = et_search.getText().toString().trim();
                refresh();
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a refresh pageNo is 2, so this sends page 2 and sets pageNo to 3.
                // The increment happens whether or not getAddSelf lets the request go.
                i = pageNo++;
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    fillData();
                }
            }
        });

    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        // Pre-increment: the first load gets 1 and the next gets 2, and each response compares its
        // own value with requestSeq at the moment it arrives.
        final int seq = ++requestSeq;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        // This endpoint takes the keyword under the title parameter.
        map.put("title", key);
        OkgoUtils.getInstance().getData("a/gxtapp/pesticide/listData", map, QueryPriceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                // The header stops before the staleness check so a discarded response still ends
                // the refresh animation.
                refreshLayout.refreshComplete();
                if (seq != requestSeq) {
                    return;
                }
                QueryPriceBean priceBean = (QueryPriceBean) t;
                // There is no status check here; a zero count hides the refresh layout and leaves
                // the list contents as they were.
                if (priceBean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Old rows are cleared only once new page-1 rows have arrived.
                    query.clear();
                    totalPageCount = PageCountUtils.getCount(priceBean.data.count);
                    query.addAll(priceBean.data.list);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void fillData() {
        final int seq = requestSeq;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + i);
        map.put("pageSize", "10");
        map.put("title", key);
        OkgoUtils.getInstance().getData("a/gxtapp/pesticide/listData", map, QueryPriceBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object t) {
                if (seq != requestSeq) {
                    return;
                }
                QueryPriceBean priceBean = (QueryPriceBean) t;
                // Later pages are appended after the existing rows; totalPageCount is not updated
                // here.
                query.addAll(priceBean.data.list);
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void refresh() {
        // Only paging is reset here; initData itself advances requestSeq.
        pageNo = 2;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_delete:
                // Clearing the box fires the watcher, which then searches with an empty key
                // instead of the default keyword.
                et_search.setText("");
                break;
        }
    }
}
