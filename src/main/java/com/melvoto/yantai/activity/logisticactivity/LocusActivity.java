/*
 * Shows a paged list of logistics routes for the user id passed in the intent. initData loads page
 * 1, and scrolling loads later pages through fillData. Pull-to-refresh, a successful delete, and
 * returning with the application's save mark set to "成功" all go through refresh, which reloads
 * page 1. Tapping a row opens a popup with three choices: edit the origin, edit the destination,
 * or delete the row. Both edit choices open another activity with the row's id and origin area id.
 * A generation counter is shared by refresh and fillData so that a page request from before a
 * reload is not appended to the reloaded list.
 */
package com.melvoto.yantai.activity.logisticactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.LocusAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.LocusBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocusActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener {
    // 声明toolbar布局控件
    private ImageView iv_back;
    private TextView tv_centertitle;

    private String userId;
    private ListViewUtils lv_listview;
    /**
     * Backing list of the adapter. initData clears and refills it, fillData appends to it, and
     * onItemClick reads it by position, so positions must match what the ListView shows.
     */
    private List<LocusBean.ListBean> locus = new ArrayList<>();
    // 声明适配器
    private LocusAdapter adapter;
    /**
     * Id of the most recently tapped row; delete and the edit intents read it after the popup or
     * dialog returns.
     */
    private String itemId;
    private RefreshLayout refreshLayout;
    // 声明控件
    private Button btn_add;
    /**
     * onSelected compares the chosen text with these exact strings, so changing one of them
     * changes which branch runs.
     */
    private String[] type = {"修改出发地", "修改到达地", "删除"};
    // 声明当前页、下一页、总页数
    private int currentPage;
    /**
     * Next page to request; it starts at 2 because initData always asks for page 1. Each load-more
     * copies it to currentPage and then increments it, so the first scroll requests page 2 and the
     * next requests page 3.
     */
    private int pageNo = 2;
    /**
     * Incremented on every refresh; fillData captures it to recognise responses that arrive after
     * a reload.
     */
    private int loadGeneration;
    /**
     * Set from the record count of a non-empty page-1 response and stays 0 before that.
     */
    private int totalPageCount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storelist;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The mark is set by the add and edit screens. initData resets it to null after a
        // non-empty load, so one save triggers a single reload.
        if("成功".equals(((MyApplication)getApplication()).getSaveMark())){
            refresh();
        }

    }

    @Override
    public void initView() {
        // 找到toolbar布局控件
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        // 找到声明控件
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        btn_add = (Button) findViewById(R.id.btn_add);
        // 给toolbar控件填充数据
        tv_centertitle.setText("物流流向");

        // 给声明控件填充数据
        btn_add.setText("添加");
        // 隐藏添加按钮
        UiUtils.setInvisibleViews(btn_add);

        // 接收上个页面传来的值
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initListener() {
        // 给toolbar布局控件设置监听
        iv_back.setOnClickListener(this);
        // 给声明控件设置监听
        btn_add.setOnClickListener(this);
        // 给listview设置点击事件
        lv_listview.setOnItemClickListener(this);
        // 创建适配器，并与ListView进行绑定
        adapter = new LocusAdapter(this, locus);
        lv_listview.setAdapter(adapter);
        // 给刷新控件设置监听
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // 给ListView设置加载更多监听
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The post-increment gives currentPage the old value. pageNo advances even when
                // the check below rejects the page.
                currentPage = pageNo++;
                // 调用多加一页的方法查看是否超页
                if (AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
                    // 调用方法填充更多数据
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        // 封装数据
        Map<String, String> map = new HashMap<>();
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("userInfo.id",userId);
        // 调用网络请求工具类,请求数据
        OkgoUtils.getInstance().getData("a/logisticsRoute/listData", map, LocusBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // 结束刷新
                refreshLayout.refreshComplete();
                LocusBean locusBean = (LocusBean) response;
                // A count of 0 hides the whole list area; locus and totalPageCount keep their
                // previous values in this branch.
                if (locusBean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // 刷新数据之前先将数据源进行清空和重置，否则会出现数据源重复的情况
                    locus.clear();

                    // 将当前总条数传给PageCountUtils计算总页数
                    totalPageCount = PageCountUtils.getCount(locusBean.count);
                    locus.addAll(locusBean.list);
                    // 刷新适配器
                    adapter.notifyDataSetChanged();
                    ((MyApplication)getApplication()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        // 封装数据
        Map<String, String> map = new HashMap<>();
        map.put("pageNo",""+currentPage);
        map.put("pageSize","10");
        map.put("userInfo.id",userId);
        // Captured before the request so the callback can compare it with the value current when
        // the response arrives.
        final int generation = loadGeneration;
        // 调用网络请求工具类,请求数据
        OkgoUtils.getInstance().getData("a/logisticsRoute/listData", map, LocusBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // A refresh happened after this request was sent, so its page would be appended to
                // a reloaded list; the response is dropped.
                if (generation != loadGeneration) {
                    return;
                }
                LocusBean locusBean = (LocusBean) response;
                // 将新加载的数据源集合添加到旧数据源集合
                locus.addAll(locusBean.list);
                // 更新适配器
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // pageNo is reset and the generation bumped before initData, so any load-more still in
        // flight is ignored, and the next scroll asks for page 2 again.
        pageNo=2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(LocusActivity.this,AddLocusActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both values are read here and not inside the popup callback, so they belong to the row
        // that was tapped.
        itemId = locus.get(position).id;
        final String fromId = locus.get(position).fromAddressAreaid.id;
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int which, String text) {
                // Delete asks for confirmation first and returns, so no edit screen is started.
                if (text.equals("删除")) {
                    DialogUtils.getInstance().getMessage(LocusActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            delete();
                        }
                    });
                    return;
                }
                // 修改出发地 picks the origin and then the destination again; 修改到达地 keeps the origin.
                Intent intent = new Intent(LocusActivity.this, text.equals("修改出发地") ? AddLocusActivity.class : AddLocusyActivity.class);
                // The edit screens receive the user, the route id and the current origin area id.
                intent.putExtra("userId", userId);
                intent.putExtra("itemId", itemId);
                intent.putExtra("fromDistrictIds", fromId);
                startActivity(intent);
            }
        });
    }

    private void delete() {
        // 封装数据
        Map<String, String> stringMap = new HashMap<>();
        // Uses the row id stored by the last onItemClick.
        stringMap.put("id", itemId);
        // 调用网络工具类，请求数据
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/logisticsRoute/delete", stringMap, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean deleteBean = (DeleteBean) response;
                // On success the list is reloaded from page 1; otherwise the server's message is
                // shown and the list is left as it is.
                if (deleteBean.status){
                    refresh();

                }else{
                    ToastUtils.show(LocusActivity.this,deleteBean.message);
                }
            }
        });
    }
}
