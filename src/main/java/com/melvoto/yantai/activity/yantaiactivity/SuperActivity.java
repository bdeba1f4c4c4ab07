/*
 * Lists key projects of one type, taken from the "type" extra, with paging and a live text filter.
 * initData fetches page 1 of a/highquality/listData2 with ten rows per page, the type and the
 * search key, and replaces the list. The load-more listener fetches later pages through fillData
 * and appends them. refresh resets the page counter and bumps loadGen before reloading; each
 * response compares its captured generation with the current one, so replies from an earlier
 * search or refresh are dropped. A tapped row's values are copied into member strings and sent to
 * ApprovalActivity as extras.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.app.Activity;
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
import com.melvoto.yantai.adapter.SuperviseAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SuperviseBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageView iv_back;
    private ImageView iv_delete;
    private EditText et_search;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;


    private List<SuperviseBean.ListBean> supervise = new ArrayList<>();
    private SuperviseAdapter adapter;
    /**
     * Derived from the server count by PageCountUtils in initData; checked before each page load.
     */
    private int totalPageCount;

    private String type;//区分查询的重点工程的类型
    /**
     * Next page to request. Page 1 always comes from initData, so this restarts at 2 on every
     * refresh.
     */
    private int pageNo = 2;
    /**
     * Set from pageNo just before fillData, which reads it when building the request.
     */
    private int i;//记录要加载的页码
    /**
     * Incremented by refresh; a response whose captured value differs from this is ignored.
     */
    private int loadGen;

    /**
     * Search text sent as the task parameter; empty until the user types.
     */
    private String key = "";

    //重点工程点击
    private String itemId;
    private String value;
    private String name;
    private String task;
    private String lead;
    private String cooperate;
    private String deadline;
    private String pace;
    private String content;
    private String remarks;
    private String suggestion;
    private String status;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fruit;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        //判断是否有页面更新
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));

        //获取类型
        type = getIntent().getStringExtra("type");
        // The type extra is shown as the title and is also sent as the type.value filter in every
        // request.
        tv_centertitle.setText(type);

        type = getIntent().getStringExtra("type");

        // The cursor stays hidden until the field is tapped; onClick turns it on.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的重点任务");
    }
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new SuperviseAdapter(this, supervise);
        lv_listview.setAdapter(adapter);

        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Every edit reloads from page 1 with the trimmed text. Rapid typing sends several
                // requests, and the generation check keeps only the newest reply.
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
        //添加加载更多的监听
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Post-increment: the first load-more after a refresh requests page 2 and leaves
                // pageNo at 3. pageNo advances even when getAddSelf returns false.
                i = pageNo++;
                boolean b = AddSelfUtils.getAddSelf(i, totalPageCount);
                if (b) {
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
        map.put("type.value", type);
        map.put("task", key);
        // Captured before the request so the callback can tell whether refresh has run since.
        final int gen = loadGen;
        OkgoUtils.getInstance().getData("a/highquality/listData2", map, SuperviseBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                // The refresh header is stopped before the generation check, so a stale reply
                // still ends the spinner.
                refreshLayout.refreshComplete();
                if (gen != loadGen) {
                    return;
                }
                SuperviseBean superviseBean = (SuperviseBean) obj;
                // With no matches the layout is hidden, and the previous rows, page total and save
                // mark stay as they were.
                if (superviseBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clears and refills in place, keeping the adapter's list reference.
                    supervise.clear();
                    totalPageCount = PageCountUtils.getCount(superviseBean.count);
                    supervise.addAll(superviseBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }
    /**
     * 添加数据
     */
    private void fillData() {
        // Appends without clearing; the guard stops a page from an earlier search being added to a
        // newer result list.
        final int gen = loadGen;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        map.put("type.value", type);
        map.put("task", key);
        OkgoUtils.getInstance().getData("a/highquality/listData2", map, SuperviseBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                if (gen != loadGen) {
                    return;
                }
                SuperviseBean superviseBean = (SuperviseBean) obj;
                supervise.addAll(superviseBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 刷新数据
     */
    private void refresh(){
        // Order matters: the counter is reset and loadGen bumped before initData, so any reply
        // still in flight is discarded.
        pageNo = 2;
        loadGen++;
        initData();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_delete:
                // Clearing the text fires the text watcher, which reloads with an empty key.
                et_search.setText("");
                break;
            default:
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each value is copied from the tapped row; the row's measures field travels as the
        // "remarks" extra.
        itemId = supervise.get(position).id;
        value = supervise.get(position).type.value;
        name = supervise.get(position).name;
        task = supervise.get(position).task;
        lead = supervise.get(position).lead;
        cooperate = supervise.get(position).cooperate;
        deadline = supervise.get(position).deadline;
        pace = supervise.get(position).pace;
        content = supervise.get(position).content;
        remarks = supervise.get(position).measures;
        suggestion = supervise.get(position).suggestion;
        status = supervise.get(position).status;

        openActivity(ApprovalActivity.class);
    }
    /**
     * 携带数据打开Activity
     *
     * @param cls
     */
    private void openActivity(Class<? extends Activity> cls) {
        // Sends all twelve member strings as extras under these keys.
        Intent intent = new Intent(this, cls);
        intent.putExtra("itemId", itemId);
        intent.putExtra("value", value);
        intent.putExtra("name", name);
        intent.putExtra("task", task);
        intent.putExtra("lead", lead);
        intent.putExtra("cooperate", cooperate);
        intent.putExtra("deadline", deadline);
        intent.putExtra("pace", pace);
        intent.putExtra("content", content);
        intent.putExtra("remarks", remarks);
        intent.putExtra("suggestion", suggestion);
        intent.putExtra("status", status);
        startActivity(intent);
    }
}
