/*
 * Lists input products of one kind (fertilizer, pesticide, machinery or auxiliary, chosen by the
 * inputType extra) in pages of ten. A keyword and an optional subtype narrow the list. initData
 * loads page 1 and replaces the list, while fillData appends later pages as the list view asks for
 * more. refresh restarts paging and bumps a generation counter, so that responses to requests sent
 * before the refresh are dropped. Tapping an item opens the entry screen for that product and
 * closes this list. The add button opens the product creation screen.
 */
package com.melvoto.yantai.activity.informationcollectactivity.growersactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.FertilizerAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.FertilizerBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FertilizerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_varity;
    private Button btn_add;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Rows shown by adapter; replaced by initData and extended by fillData.
     */
    private List<FertilizerBean.ListBean> fertil = new ArrayList<>();
    private FertilizerAdapter adapter;
    private String userId;
    private String inputInfoId;
    private String unit;
    /**
     * Next page to request on load-more; page 1 always comes from initData, so paging restarts at
     * 2.
     */
    private int pageNo = 2;
    /**
     * Incremented by each refresh; a response whose captured value no longer matches belongs to an
     * older query and is ignored.
     */
    private int loadGeneration;
    /**
     * Keyword and subtype filters, sent as productName and type.value; empty strings mean no
     * filter.
     */
    private String key = "";
    private String type = "";
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    private String inputType;
    /**
     * Page total derived from the first page's count, used to stop load-more.
     */
    private int totalPageCount;
    /**
     * Page number claimed by the current load-more, read by fillData.
     */
    private int i;

    @Override
    protected void onRestart() {
        super.onRestart();
        // A successful save elsewhere sets this mark; the list is then reloaded with the current
        // filters.
        if ("成功".equals((((MyApplication) getApplication())).getSaveMark())) {
            refresh();
        }
    }

    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_varity = (TextView) findViewById(R.id.tv_varity);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        tv_centertitle.setText("投入品");

        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);

        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的投入品名称");

        userId = getIntent().getStringExtra("userId");

        inputType = getIntent().getStringExtra("inputType");

        // The inputType extra is required, since a missing one throws here; any other value leaves
        // the subtype hint empty.
        if (inputType.equals("fertilizer_type")) {
            tv_varity.setHint("肥料");

        } else if (inputType.equals("pesticide_type")) {
            tv_varity.setHint("农药");

        } else if (inputType.equals("product_match_type")) {
            tv_varity.setHint("机械");

        } else if (inputType.equals("auxiliary_product")) {
            tv_varity.setHint("辅助");

        }

    }


    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_varity.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new FertilizerAdapter(this, fertil);
        lv_listview.setAdapter(adapter);

        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Every text change, including the clear done by the delete icon, triggers a fresh
                // first-page load with the new keyword.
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
                // Post-increment claims the current page and advances the counter: with pageNo 2,
                // i becomes 2 and pageNo 3; fillData runs only when AddSelfUtils allows page i
                // against totalPageCount.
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
        Map<String, String> map = new HashMap<>();
        //页码
        map.put("pageNo", "1");
        //每页条数
        map.put("pageSize", "10");
        //类型
        map.put("inputType", inputType);
        //关键字
        map.put("productName", key);
        //具体投入品类型
        map.put("type.value", type);
        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/inputInfo/listData", map, FertilizerBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // The pull-to-refresh header is stopped before the generation check, so it
                // finishes even when a stale response is discarded.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }
                FertilizerBean fertilizerBean = (FertilizerBean) o;
                // With no matches the whole list area is hidden; otherwise the list is replaced,
                // not appended.
                if (fertilizerBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    fertil.clear();
                    //得到总页数
                    totalPageCount = PageCountUtils.getCount(fertilizerBean.count);
                    fertil.addAll(fertilizerBean.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void fillData() {

        // Same filters as initData but for page i; the result is appended, so the pages arrive in
        // request order only if the responses do.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        //每页条数
        map.put("pageSize", "10");
        //类型
        map.put("inputType", inputType);
        //关键字
        map.put("productName", key);
        //具体投入品类型
        map.put("type.value", type);
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/inputInfo/listData", map, FertilizerBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                if (generation != loadGeneration) {
                    return;
                }
                FertilizerBean fertilizerBean = (FertilizerBean) o;
                fertil.addAll(fertilizerBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Resetting pageNo before bumping the generation makes the next load-more ask for page 2
        // of the new query.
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
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Clears the subtype, then clears the keyword; that text change triggers the
                // watcher, which reloads with no filters.
                type = "";
                tv_varity.setText("");
                et_search.setText("");
                break;
            case R.id.tv_varity:
                varity();
                break;
            case R.id.btn_add:
                openActivity(AddFertilActivity.class);
                break;
        }
    }

    private void varity() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> map = new HashMap<>();
        // The dictionary type is the same inputType string, so the subtype options match the
        // product kind.
        map.put("type", inputType);
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", map, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                JobTypeBean jobTypeBean = (JobTypeBean) o;
                if (jobTypeBean.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(jobTypeBean.data);
                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showJobType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(FertilizerListActivity.this, "暂无相关数据!");
                    }
                }
            }
        });
    }

    private void showJobType(String[] items) {
        PopupUtils.getInstance().getData(this, "", items, new PopItemListener() {
            @Override
            public void onSelected(int position, String item) {
                tv_varity.setText(item);
                // Choosing a subtype stores its text as the type filter and reloads from page 1.
                type = item;
                refresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The product id and unit of the tapped row are passed on; this list is finished, so going
        // back does not return to it.
        inputInfoId = fertil.get(position).id;
        unit = fertil.get(position).unit;
        Intent intent = new Intent(this, AddItemFertilActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("inputInfoId", inputInfoId);
        intent.putExtra("inputType", inputType);
        intent.putExtra("unit", unit);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * inputInfoId and unit are set only by onItemClick, so the add screen receives null for both
     * unless an item was tapped first.
     */
    private void openActivity(Class<? extends Activity> addFertilActivityClass) {
        Intent intent = new Intent(this, addFertilActivityClass);
        intent.putExtra("userId", userId);
        intent.putExtra("inputInfoId", inputInfoId);
        intent.putExtra("inputType", inputType);
        intent.putExtra("unit", unit);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fertilizer;
    }

}
