/*
 * Shows a paged, searchable list of complaint records with status "待处理" from
 * "a/problemComplaint/inputComplaintListData", and opens ManageDetailsActivity for a tapped row.
 * Typing, pull-to-refresh and returning after a successful save all go through refresh(), which
 * resets paging, bumps loadGeneration and reloads page 1 in initData. Scrolling to the end loads
 * later pages through fillData. Each request remembers the generation it was sent under, and a
 * response from an older generation is dropped, so pages of an earlier search never mix into the
 * current list. The save mark in MyApplication links this screen to the details screen: the
 * details screen sets it, onRestart reads it, and initData clears it.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.content.Intent;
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
import com.melvoto.yantai.adapter.ManageAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ManageBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//监管管理
public class ManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    /**
     * Backing list shared with the adapter; it is only changed in place (clear/addAll) and then
     * notifyDataSetChanged is called, so the adapter always sees this same instance.
     */
    private List<ManageBean.ListBean> manage = new ArrayList<>();
    /**
     * Current search text, sent as "inputInfo.productName" by both initData and fillData; starts
     * empty so the first load is unfiltered.
     */
    private String key = "";
    private ManageAdapter adapter;
    /**
     * Page count derived from the server's total record count by PageCountUtils in initData, then
     * compared against by AddSelfUtils before each load-more.
     */
    private int totalPageCount;
    /**
     * Page number of the pending load-more request, set by the load-more listener and read by
     * fillData.
     */
    private int i;
    /**
     * Next page to request; starts at 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Incremented by every refresh; a response whose captured value no longer matches belongs to
     * an older search and is ignored.
     */
    private int loadGeneration;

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
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("监督管理");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new ManageAdapter(this, manage);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new MyTextWatcher() {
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
                // Takes the current page and advances the counter, e.g. the first load-more after
                // a refresh sends page 2 and leaves pageNo at 3; pageNo advances even when the
                // next check refuses the load.
                i = pageNo++;
                // Only fetches when AddSelfUtils accepts page i against totalPageCount.
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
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
        map.put("inputInfo.productName", key);
        map.put("status", "待处理");
        // Captured now so the callback can tell whether a refresh happened while this request was
        // in flight.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/inputComplaintListData", map, ManageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Called before the staleness check so the pull-to-refresh indicator stops even
                // when the response is discarded.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }
                ManageBean manageBean = (ManageBean) o;
                // A total of zero hides the whole list area; manage is not cleared, so the old
                // rows remain behind the hidden view.
                if (manageBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    manage.clear();
                    // Page count is recomputed on every page-1 load because the total changes with
                    // the search key.
                    totalPageCount = PageCountUtils.getCount(manageBean.count);
                    manage.addAll(manageBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        // Page number chosen by the load-more listener just before this call.
        map.put("pageNo", i + "");
        final int generation = loadGeneration;
        map.put("pageSize", "10");
        map.put("inputInfo.productName", key);
        map.put("status", "待处理");
        OkgoUtils.getInstance().getData("a/problemComplaint/inputComplaintListData", map, ManageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // A stale page from before the latest refresh is dropped rather than appended to
                // the new list.
                if (generation != loadGeneration) {
                    return;
                }
                ManageBean manageBean = (ManageBean) o;
                // Appends without clearing; totalPageCount is left as set by the last page-1 load.
                manage.addAll(manageBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // pageNo is reset and the generation bumped before initData, so callbacks from any request
        // already in flight fail their generation check.
        pageNo = 2;
        loadGeneration++;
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
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes manage directly; these values become the extras that
        // ManageDetailsActivity.initData reads back by the same keys.
        String inputId = manage.get(position).inputInfo.id;
        String productName = manage.get(position).inputInfo.productName;
        String inputType = manage.get(position).inputInfo.inputType;
        String value = manage.get(position).inputInfo.type.value;
        String manufacturer = manage.get(position).inputInfo.manufacturer;
        String whether = manage.get(position).whether;
        Intent intent = new Intent(this, ManageDetailsActivity.class);
        intent.putExtra("inputId", inputId);
        intent.putExtra("productName", productName);
        intent.putExtra("inputType", inputType);
        intent.putExtra("value", value);
        intent.putExtra("manufacturer", manufacturer);
        intent.putExtra("whether", whether);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The details screen stores "成功" here after a successful save; only then is the list
        // reloaded, and initData resets the mark to null after a non-empty reload.
        String mark = ((MyApplication) getApplication()).getSaveMark();
        if ("成功".equals(mark)) {
            refresh();
        }
    }
}
