/*
 * Shows a paged operation history for one item. initData loads page 1 and replaces the list.
 * Load-more appends later pages through fillData. Pull-to-refresh resets the paging state and
 * reloads page 1. All paths share the history list, and loadGeneration stops an older page
 * response from being appended after a refresh.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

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
import com.melvoto.yantai.adapter.HistoryAdapter;
import com.melvoto.yantai.bean.HistoryBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private TextView tv_title;
    private List<HistoryBean.ListBean> history = new ArrayList<>();
    private HistoryAdapter adapter;
    /**
     * This is the next page for load-more to request. It starts at 2 because initData always
     * fetches page 1 itself.
     */
    private int pageNo = 2;
    /**
     * Bumped on each refresh. fillData captures this value when it sends a request and drops any
     * response that arrives after it has changed.
     */
    private int loadGeneration;
    private int page;
    /**
     * Set from the first page's total count through PageCountUtils. It is passed with page to
     * AddSelfUtils before each load-more.
     */
    private int totalPageCount;
    private RefreshLayout refreshLayout;
    private String id;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        //商品ID
        id = getIntent().getStringExtra("itemId");

        //商品名称
        String name = getIntent().getStringExtra("name");
        //商品数量
        String num = getIntent().getStringExtra("num");
        //商品规格
        String spec = getIntent().getStringExtra("spec");
        //套袋方式
        String bag = getIntent().getStringExtra("bag");
        // The four extras are joined into one summary. For example, name A, num 20, spec X and bag
        // Y give "A/20个/X/Y".
        tv_title.setText(name + "/" + num + "个/" + spec + "/" + bag);

        tv_centertitle.setText("操作历史");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history;
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);

        adapter = new HistoryAdapter(HistoryActivity.this, history);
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
                // The post-increment means the first load-more requests page 2 and leaves pageNo
                // at 3. pageNo advances even when the check below skips the request.
                page = pageNo++;
                if (AddSelfUtils.getAddSelf(page, totalPageCount)) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(HistoryActivity.this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", 1 + "");
        map.put("pageSize", "10");
        map.put("itemInfo.id", id);
        OkgoUtils.getInstance().getData("a/itemInfo/logListData", map, HistoryBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // The refresh header is released before the result is examined, so it stops in
                // both branches.
                refreshLayout.refreshComplete();
                HistoryBean bean = (HistoryBean) o;
                // A zero count hides the whole refresh area, list included.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before addAll turns this into a replacement, so a refresh does not
                    // duplicate rows.
                    history.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    history.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", page + "");
        map.put("pageSize", "10");
        map.put("itemInfo.id", id);
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/itemInfo/logListData", map, HistoryBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // A stale response means a refresh happened after this request was sent. Appending
                // it would mix an old page into the reloaded list.
                if (generation != loadGeneration) {
                    return;
                }
                HistoryBean bean = (HistoryBean) o;
                history.addAll(bean.list);
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void refresh() {
        // pageNo is reset and the generation bumped before reloading. The next load-more then asks
        // for page 2 again, and any append still in flight is discarded.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered with this listener, so every click here closes the screen.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }
}
