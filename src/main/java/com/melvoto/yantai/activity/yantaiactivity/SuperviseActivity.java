/*
 * Manages supervision items: initData loads page 1 of a/highquality/listData2, ten rows at a time,
 * without type or search filters, and load-more appends later pages through fillData. Tapping an
 * approved item (status "通过") opens SuperviseDetailActivity. Other items show a popup: edit opens
 * AddSuperviseActivity with the item's values, and delete calls a/highquality/delete and refreshes
 * on success. The add button blanks every field first, so the same openActivity sends empty
 * extras. Pull-to-refresh and a restart with the save mark "成功" both go through refresh.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.SuperviseAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.SuperviseBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperviseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;

    private List<SuperviseBean.ListBean> supervise = new ArrayList<>();
    private SuperviseAdapter adapter;
    /**
     * Filled from the server count in initData and compared with the requested page before each
     * load-more.
     */
    private int totalPageCount;//总的页数
    /**
     * Next page to fetch; refresh resets it to 2 because initData always fetches page 1.
     */
    private int pageNo = 2;
    /**
     * Bumped by refresh; fillData replies carrying an older value are dropped.
     */
    private int loadGeneration;
    private int i;//记录要加载的页码

    //未通过项目的操作选项
    private String[] type = {"修改", "删除"};

    //重点工程点击
    private String itemId;
    /**
     * These fields hold the row being acted on. They are set on tap and read later by openActivity
     * and delete, including after the popup choice.
     */
    private String value;
    private String name;
    private String task;
    private String lead;
    private String cooperate;
    private String deadline;
    private String pace;
    private String content;
    private String remarks;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storelist;
    }
    /**
     * On return from another screen, reloads from page 1 only when the application's save mark
     * reads "成功"; a non-empty load sets the mark back to null.
     */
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
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        btn_add = (Button) findViewById(R.id.btn_add);

        tv_centertitle.setText("督导管理");
        btn_add.setText("添加");
    }
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new SuperviseAdapter(this, supervise);
        lv_listview.setAdapter(adapter);

        //设置刷新监听
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        lv_listview.setOnLoadMoreListener(new ListViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // i takes the current page and pageNo moves on: after a refresh the first
                // load-more asks for page 2, the next for page 3.
                i = pageNo++;
                boolean b = AddSelfUtils.getAddSelf(i, totalPageCount);
                // fillData runs only when getAddSelf accepts the page against totalPageCount.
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

        //获取联网数据
        OkgoUtils.getInstance().getData("a/highquality/listData2", map, SuperviseBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                refreshLayout.refreshComplete();
                SuperviseBean superviseBean = (SuperviseBean) obj;
                // An empty result hides the layout and keeps the old rows and save mark.
                if (superviseBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Replaces the rows in place so the adapter keeps the same list reference.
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
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        // Captured per request; if refresh runs before the reply arrives, the reply is discarded
        // rather than appended to the new list.
        final int generation = loadGeneration;
        //获取联网数据
        OkgoUtils.getInstance().getData("a/highquality/listData2", map, SuperviseBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                if (generation != loadGeneration) {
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
        // Resets paging and advances the generation before reloading, so stale page replies cannot
        // mix into the reloaded list.
        pageNo = 2;
        loadGeneration++;
        initData();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add:
                //用于添加督导项目
                itemId = "";
                value = "";
                name = "";
                task = "";
                lead = "";
                cooperate = "";
                deadline = "";
                pace = "";
                content = "";
                remarks = "";
                openActivity(AddSuperviseActivity.class);
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row values are copied to fields first because the popup callback and delete read them
        // after this method returns.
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
        // The status string is compared exactly; any value other than "通过" leads to the
        // edit/delete popup.
        if (supervise.get(position).status.equals("通过")) {
            openActivity(SuperviseDetailActivity.class);
        } else {
            // The popup lists the two entries of the type array. The choice is matched by its
            // text, so the strings compared below must stay identical to those in the array.
            PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
                @Override
                public void onSelected(int position, String content) {
                    if (content.equals("修改")) {
                        openActivity(AddSuperviseActivity.class);
                    } else if (content.equals("删除")) {
                        delete();
                    }
                }
            });
        }
    }
    /**
     * 删除
     */
    private void delete() {
        Map<String, String> map = new HashMap<>();
        // Deletes the item last stored in itemId, that is, the row tapped before the popup.
        map.put("id", itemId);

        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/highquality/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                DeleteBean deleteBean = (DeleteBean) obj;
                // Only a true status triggers refresh; otherwise the list stays as shown.
                if (deleteBean.status) {
                    refresh();
                }
            }
        });
    }
    /**
     * 携带数据打开Activity
     *
     * @param cls
     */
    private void openActivity(Class<? extends Activity> cls) {
        // Sends the ten member strings as extras under these keys; the row's measures value
        // travels as remarks.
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
        startActivity(intent);
    }
}
