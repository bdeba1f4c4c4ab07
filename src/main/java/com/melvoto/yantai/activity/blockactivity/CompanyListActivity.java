/*
 * Lets the user pick a company from a searchable, paged list loaded ten at a time from
 * a/blockchain/blockCompList and filtered by enterprise name. Every search edit and every
 * pull-to-refresh calls refresh, which resets paging and reloads page one. Scrolling to the end
 * appends the next page through fillData. Each first-page request takes a sequence number from
 * requestSeq, and only the response to the newest request is applied. Tapping a row stores its
 * company name and id in the company preferences and closes the screen.
 */
package com.melvoto.yantai.activity.blockactivity;

import android.view.View;
import android.widget.AdapterView;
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
import com.melvoto.yantai.adapter.CompanyAdapter;
import com.melvoto.yantai.bean.CompanyListBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private RefreshLayout refreshLayout;
    private ListViewUtils lv_listview;
    private CompanyAdapter adapter;
    /**
     * The backing list is shared with the adapter; the loads change it and then notify the
     * adapter.
     */
    private List<CompanyListBean.DataBean.ListBean> company = new ArrayList<>();
    private EditText et_search;
    private ImageView iv_delete;
    /**
     * The next page for load-more; it starts at 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    private String key = "";
    /**
     * Incremented by each initData; a response whose captured number no longer matches is ignored.
     */
    private int requestSeq;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("企业");
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的公司名称");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new CompanyAdapter(this, company);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // There is no debounce, so every edit reloads at once. requestSeq keeps a slow
                // earlier response from overwriting a newer one.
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
                // Post-increment: after a refresh, the first load-more asks for page 2 and moves
                // pageNo to 3.
                currentPage = pageNo++;
                if (AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        // Pre-increment: if two searches start with requestSeq at 4, they capture 5 and 6. When
        // the response for 5 arrives, requestSeq is 6, so that response is discarded before it
        // touches the list or the refresh animation.
        final int seq = ++requestSeq;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("companyInfo.enterpriseName", key);
        OkgoUtils.getInstance().getData("a/blockchain/blockCompList", map, CompanyListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (seq != requestSeq) {
                    return;
                }
                refreshLayout.refreshComplete();
                CompanyListBean bean = (CompanyListBean) response;
                // Zero results hide the list but leave the previous rows in company. A non-empty
                // result replaces them and recomputes totalPageCount.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    company.clear();
                    totalPageCount = PageCountUtils.getCount(bean.data.count);
                    company.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Appends page currentPage, which onLoadMore sets just before the call, to the current rows.
     */
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + currentPage);
        map.put("pageSize", "10");
        map.put("companyInfo.enterpriseName", key);
        OkgoUtils.getInstance().getData("a/blockchain/blockCompList", map, CompanyListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                CompanyListBean bean = (CompanyListBean) response;
                company.addAll(bean.data.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets paging and reloads page one with the current key.
     */
    private void refresh() {
        pageNo = 2;
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                et_search.setText("");
                break;
        }
    }

    private int currentPage;
    /**
     * The page total from the last non-empty first-page load; it is 0 until such a load arrives.
     */
    private int totalPageCount;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads companyInfo from the tapped row. The chosen name and id are passed on through the
        // company preferences, not through an activity result.
        String enterpriseName = company.get(position).companyInfo.enterpriseName;
        String companyId = company.get(position).companyInfo.id;
        SpUtils.put("company", "companyName", enterpriseName);
        SpUtils.put("company", "companyId", companyId);
        finish();
    }
}
