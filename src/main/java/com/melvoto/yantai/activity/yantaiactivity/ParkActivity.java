/*
 * Shows a searchable, pull-to-refresh, paged list of park complaints whose status is 待处理, and
 * opens ParkDetailsActivity for a tapped row. Typing in the search box, pulling down, or coming
 * back after a successful save all go through refresh(), which resets paging and reloads page 1
 * through initData(). Scrolling to the end calls fillData() to append later pages. Both loaders
 * capture loadGeneration when they send a request and drop any response whose generation is no
 * longer current, so results from an old search are never mixed into the list.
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
import com.melvoto.yantai.adapter.ParkAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ParksBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监督管理列表界面
 */

public class ParkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back, iv_delete;//返回 及 清除搜索内容
    private TextView tv_centertitle;//标题
    private EditText et_search;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    private ParkAdapter adapter;
    /**
     * Backing list shared with the adapter; initData replaces its contents with page 1 and
     * fillData appends to it, and each change is followed by notifyDataSetChanged.
     */
    private List<ParksBean.ListBean> park = new ArrayList<>();

    /**
     * Current trimmed search text, sent as park.name in every request; empty until the user types.
     */
    private String key = "";
    /**
     * Page number that fillData will request; it is set only by the load-more listener.
     */
    private int i;
    /**
     * Next page to fetch on load-more; starts at 2 because initData always fetches page 1, and
     * refresh() resets it to 2.
     */
    private int pageNo = 2;
    /**
     * Bumped by refresh(); each request remembers the value it started with, and a response that
     * finds it changed is ignored.
     */
    private int loadGeneration;
    /**
     * Number of pages derived from the server's total count in initData; load-more uses it to
     * decide whether another page exists.
     */
    private int totalPageCount;

    @Override
    protected void onRestart() {
        super.onRestart();
        // ParkDetailsActivity stores "成功" here after a successful save, so returning from it
        // reloads the list; initData clears the mark once a non-empty list has been shown.
        String saveMark = ((MyApplication) getApplication()).getSaveMark();
        if ("成功".equals(saveMark)) {
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);

        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);

        lv_listview = findViewById(R.id.lv_listview);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("监督管理");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new ParkAdapter(this, park);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Every edit, including clearing the box with iv_delete, reloads from page 1 with
                // the new key.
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
                // Post-increment: i gets the current pageNo and pageNo moves on, e.g. after a
                // refresh the first load-more requests page 2 and leaves pageNo at 3.
                i = pageNo++;
                // A page is requested only when getAddSelf accepts i against totalPageCount;
                // otherwise nothing is fetched, but pageNo has still advanced.
                boolean addSelf = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (addSelf) {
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
        map.put("park.name", key);
        map.put("status", "待处理");
        // Snapshot of the generation at send time, compared when the response arrives.
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/parkComplaintListData", map, ParksBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                // Called before the generation check so the pull-to-refresh header stops even when
                // a stale response is discarded.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }
                ParksBean parksBean = (ParksBean) object;
                // A count of zero hides the whole refresh layout instead of showing an empty list.
                if (parksBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing first makes page 1 replace the list rather than append to it.
                    park.clear();
                    totalPageCount = PageCountUtils.getCount(parksBean.count);
                    park.addAll(parksBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("park.name", key);
        map.put("status", "待处理");
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/problemComplaint/parkComplaintListData", map, ParksBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                // Drops pages from an outdated search, e.g. if page 3 for an old key arrives after
                // the user typed a new key, refresh() has already bumped the generation, so those
                // rows are not appended.
                if (generation != loadGeneration) {
                    return;
                }
                ParksBean parksBean = (ParksBean) object;
                park.addAll(parksBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Resetting to 2 before bumping the generation makes the next load-more start right after
        // the new page 1.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Custom transition played as the screen closes.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_delete://清除搜索内容
                // Clearing the text fires the text watcher, which sets key to "" and reloads the
                // unfiltered list.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes park directly, so the adapter rows must stay in the same order as this
        // list.
        String parkId = park.get(position).park.id;
        String name = park.get(position).park.name;
        String type = park.get(position).park.type;
        // The area's remarks field is what the details screen shows as the district.
        String remarks = park.get(position).park.area.remarks;
        String address = park.get(position).park.address;
        // Converted to a String because ParkDetailsActivity reads every extra with getStringExtra.
        String acreage = park.get(position).park.acreage + "";
        String contacts = park.get(position).park.contacts;
        String phone = park.get(position).park.phone;
        String buildDate = park.get(position).park.buildDate;
        String radiationRange = park.get(position).park.radiationRange;

        // These extra names must match the keys ParkDetailsActivity reads in its initData.
        Intent intent = new Intent(this, ParkDetailsActivity.class);
        intent.putExtra("parkId", parkId);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("remarks", remarks);
        intent.putExtra("address", address);
        intent.putExtra("acreage", acreage);
        intent.putExtra("contacts", contacts);
        intent.putExtra("phone", phone);
        intent.putExtra("buildDate", buildDate);
        intent.putExtra("radiationRange", radiationRange);
        startActivity(intent);
    }
}
