/*
 * Shows a searchable, paged list of help questions that can be filtered by question type. Page 1
 * comes from initData, and pull-to-refresh, every search-box edit and every type choice reset the
 * page counter through refresh(). Scrolling to the end calls fillData for the next page.
 * loadGeneration is shared by both kinds of request: refresh() raises it, and any response started
 * before the latest raise is dropped, so late replies cannot mix old results into a new search.
 * Tapping a row opens SolutionActivity with that row's question and answer.
 */
package com.melvoto.yantai.activity.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.melvoto.yantai.adapter.HelpAdapter;
import com.melvoto.yantai.bean.HelpBean;
import com.melvoto.yantai.bean.JobTypeBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back, iv_robot, iv_delete;
    private EditText et_search;
    /**
     * Backing list of the adapter: initData replaces its contents and fillData appends to it.
     */
    private List<HelpBean.ListBean> help = new ArrayList<>();
    private TextView tv_varity;
    private List<JobTypeBean.DataBean> jobType = new ArrayList<>();
    private List<String> jobName = new ArrayList<>();
    /**
     * Current search text and type filter, sent as "question" and "type.value" on every list
     * request; both start empty, which sends empty filters.
     */
    private String key = "";
    private String variety = "";
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private HelpAdapter adapter;
    /**
     * Derived from the total item count of the last page-1 response that had results, and used to
     * decide whether more pages may be loaded.
     */
    private int totalPageCount;//总页数
    /**
     * Page number of the load-more request being made, read by fillData when it builds its
     * parameters.
     */
    private int i;//每次触发上拉加载的页数
    /**
     * Next page to ask for on load-more; page 1 always comes from initData, so it restarts at 2
     * after every refresh.
     */
    private int pageNo = 2;
    /**
     * Raised by each refresh(); each request copies it when sent and ignores its response if it
     * has changed since.
     */
    private int loadGeneration;
    private TextView tv_centertitle;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_robot = findViewById(R.id.iv_robot);
        iv_delete = findViewById(R.id.iv_delete);
        et_search = findViewById(R.id.et_search);
        tv_varity = findViewById(R.id.tv_varity);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_centertitle = findViewById(R.id.tv_centertitle);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        et_search.setCursorVisible(false);

        tv_centertitle.setText("常见问题");
        et_search.setHint("请输入要查询的问题");
    }

    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);
        iv_robot.setOnClickListener(this);
        et_search.setOnClickListener(this);
        tv_varity.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        adapter = new HelpAdapter(this, help);
        lv_listview.setAdapter(adapter);//listview设置Adapter

        // 实时获取输入框输入的内容
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // 获取输入框输入的内容
                key = et_search.getText().toString().trim();
                // Every edit starts a new page-1 request, and the generation check keeps only the
                // response to the latest edit.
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
                // Post-increment: after a refresh, the first load-more asks for page 2 and leaves
                // pageNo at 3, and the next asks for page 3.
                i = pageNo++;
                // pageNo moves forward even when this check refuses the page, so fillData runs
                // only for pages AddSelfUtils accepts against totalPageCount.
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    fillData();
                }
            }
        });
    }

    /**
     * 填充更多数据
     */
    private void fillData() {
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", i + "");
        param.put("pageSize", "10");
        param.put("state", "是");
        param.put("question", key);
        param.put("type.value", variety);
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/helpdocument/listData", param, HelpBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                // A refresh made while this page was in flight has replaced the list, so appending
                // would mix pages from different searches.
                if (generation != loadGeneration) {
                    return;
                }
                HelpBean helpBean = (HelpBean) data;
                help.addAll(helpBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新操作
     */
    private void refresh() {
        // Resets paging and starts a new generation before reloading, so replies still in flight
        // from both page 1 and load-more are discarded.
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        param.put("state", "是");
        param.put("question", key);
        param.put("type.value", variety);

        final int generation = loadGeneration;
        OkgoUtils.getInstance().getData("a/helpdocument/listData", param, HelpBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                // Called before the generation check, so even a stale reply stops the
                // pull-to-refresh animation.
                refreshLayout.refreshComplete();
                if (generation != loadGeneration) {
                    return;
                }

                HelpBean helpBean = (HelpBean) data;
                // A total count of 0 hides the whole list area instead of clearing help, so the
                // old rows stay in the adapter while hidden.
                if (helpBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    help.clear();
                    totalPageCount = PageCountUtils.getCount(helpBean.count);
                    help.addAll(helpBean.list);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:// 返回按钮
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_robot:// 跳转常见问题

                openActivity(CommonProblemActivity.class);
                break;
            case R.id.et_search:// 搜索框
                et_search.setCursorVisible(true);
                break;
            case R.id.tv_varity:// 问题类型选择

                type();
                break;
            // variety is cleared before the search text, so a refresh fired by the search box's
            // watcher already sees an empty type filter.
            case R.id.iv_delete:// 叉号
                variety = "";
                tv_varity.setText("");
                et_search.setText("");
                break;
        }
    }

    /**
     * 问题弹出选择
     */
    private void type() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> param = new HashMap<>();
        param.put("type", "questions_type");
        OkgoUtils.getInstance().getData("a/gxtapp/dictType", param, JobTypeBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                JobTypeBean rows = (JobTypeBean) data;
                if (rows.status) {
                    jobName.clear();
                    jobType.clear();
                    jobType.addAll(rows.data);

                    for (JobTypeBean.DataBean dataBean : jobType) {
                        jobName.add(dataBean.value);
                    }
                    if (jobName.size() != 0 && jobName != null) {
                        showType(jobName.toArray(new String[jobName.size()]));
                    } else {
                        ToastUtils.show(HelpActivity.this, "暂无相关类型数据!");
                    }
                }

            }
        });
    }

    /**
     * 展示问题类型
     */
    private void showType(String[] jobArray) {
        PopupUtils.getInstance().getData(this, "问题类型", jobArray, new PopItemListener() {
            @Override
            public void onSelected(int index, String text) {
                tv_varity.setText(text);
                // Unlike the edit screen, picking a type here also sets the filter and reloads the
                // list from page 1.
                variety = text;
                refresh();
            }
        });
    }

    /**
     * 条目点击事件
     * @param parent AdapterView<?> parent
     * @param view View view
     * @param position int position
     * @param id long id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as a direct index into help, so the list's rows must match help one for
        // one.
        String question = help.get(position).question;
        String answer = help.get(position).answer;
        Intent intent = new Intent(this, SolutionActivity.class);
        intent.putExtra("question", question);
        intent.putExtra("answer", answer);

        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * 跳转页面
     *
     * @param aClass aClass
     */
    private void openActivity(Class<? extends Activity> aClass) {
        startActivity(new Intent(this, aClass));
        overridePendingTransition(R.anim.next_in, R.anim.next_out);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help;
    }
}
