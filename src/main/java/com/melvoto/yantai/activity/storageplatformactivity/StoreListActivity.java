/*
 * Shows the item list of one storage place, whose id arrives as the "itemId" extra. initData
 * fetches page 1 and replaces the list, and scrolling to the end fetches later pages through
 * fillData and appends them. refresh resets paging and reloads, and it runs on pull-down, after a
 * delete succeeds, and on restart when the application's save mark reads "成功". Tapping a row
 * copies its fields into this activity's fields and opens a popup of actions. openActivity and
 * delete later read those copied fields.
 */
package com.melvoto.yantai.activity.storageplatformactivity;

import android.app.Activity;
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
import com.melvoto.yantai.adapter.StoreListAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.StoreListBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仓库列表
 */
public class StoreListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_add;
    /**
     * Shared with StoreListAdapter, which is built on this same list, so it is changed in place
     * and each change is followed by notifyDataSetChanged.
     */
    private List<StoreListBean.ListBean> store = new ArrayList<>();
    private StoreListAdapter adapter;
    /**
     * Storage id from the "itemId" extra, sent as storageInfo.id on every list request and
     * forwarded to child screens under the key "id".
     */
    private String id;
    /**
     * itemId through itemType hold the last tapped row and are set in onItemClick, so a popup
     * action always acts on that row.
     */
    private String itemId;
    private String quantity;
    private String name;
    private String num;
    private String spec;
    private String bag;
    private String pack;
    private String itemType;
    /**
     * Popup labels; onSelected dispatches by comparing the chosen text with these exact strings,
     * so changing a label here means changing the comparisons too.
     */
    private String[] type = {
            "查看历史",
            "出库操作",
            "入库操作",
            "修改",
            "删除"
    };
    private int totalPageCount;
    /**
     * Starts at 2 because initData always loads page 1 itself; refresh sets it back to 2.
     */
    private int pageNo = 2;
    /**
     * Bumped by refresh so that load-more replies started before a refresh can be told apart and
     * dropped.
     */
    private int loadGeneration;
    private int i;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Child screens can set this mark; reloading only on "成功" avoids a network call on every
        // return to this screen.
        String str = ((MyApplication)getApplication()).getSaveMark();
        if("成功".equals(str)){
            refresh();
        }
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_add = findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("仓库列表");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        id = getIntent().getStringExtra("itemId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        adapter = new StoreListAdapter(this,store);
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
                // Post-increment: the first load-more requests page 2 and leaves pageNo at 3, the
                // next requests page 3. pageNo advances even when the check below rejects the
                // page.
                i = pageNo++;
                // fillData runs only when AddSelfUtils.getAddSelf accepts the page number i
                // against totalPageCount.
                boolean Self = AddSelfUtils.getAddSelf(i,totalPageCount);
                if(Self){
                    fillData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this,"数据加载中，请稍候……");
        Map map = new HashMap();
        map.put("pageNo","1");
        map.put("pageSize","10");
        map.put("storageInfo.id",id);
        OkgoUtils.getInstance().getData("a/itemInfo/listData", map, StoreListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                refreshLayout.refreshComplete();
                StoreListBean storeListBean = (StoreListBean) data;
                // An empty result hides the whole refreshable list instead of showing an empty
                // one.
                if (storeListBean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    store.clear();
                    // totalPageCount comes from PageCountUtils applied to the server's total item
                    // count, and load-more checks page numbers against it.
                    int count = PageCountUtils.getCount(storeListBean.count);
                    totalPageCount = count;
                    // The list is cleared just before the add, so page 1 replaces earlier content
                    // instead of being appended to it.
                    store.addAll(storeListBean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication)getApplication()).setSaveMark(null);
                }
            }
        });
    }

    private void fillData() {
        Map map = new HashMap();
        // Uses the page number that onLoadMore stored in i, not pageNo, which has already moved
        // on.
        map.put("pageNo",i + "");
        map.put("pageSize","10");
        map.put("storageInfo.id",id);
        // The generation is captured when the request is sent; a refresh before the reply arrives
        // changes loadGeneration, and the stale page is then ignored instead of being appended to
        // the fresh page 1.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/itemInfo/listData", map, StoreListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                if (generation != loadGeneration) {
                    return;
                }
                StoreListBean storeListBean = (StoreListBean) data;
                store.addAll(storeListBean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_add:
                openActivity(AddStoreActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fills the fields that openActivity and delete read; the field read as num here is stored
        // as quantity, and packSpec is stored as num.
        itemId = store.get(position).id;
        quantity = store.get(position).num;
        name = store.get(position).name;
        num = store.get(position).packSpec;
        itemType = store.get(position).itemType.value;
        spec = store.get(position).itemSpec.value;
        bag = store.get(position).bagging.value;
        pack = store.get(position).pack.value;
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int item, String str) {
                if (str.equals("查看历史")) {
                    openActivity(HistoryActivity.class);
                } else if (str.equals("出库操作")) {
                    openActivity(OutPutActivity.class);
                } else if (str.equals("入库操作")) {
                    openActivity(InPutActivity.class);
                } else if (str.equals("修改")) {
                    openActivity(EditStoreActivity.class);
                } else if (str.equals("删除")) {
                    // Deletion is offered only when the stored session "remarks" value equals
                    // "caiji"; any other value, including the "" default, shows a toast instead.
                    String remarks = (String) SpUtils.get("session", "remarks", "");
                    if (remarks.equals("caiji")) {
                        DialogUtils.getInstance().getMessage(StoreListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                // Runs only after the user confirms the dialog.
                                delete();
                            }
                        });
                    } else {
                        ToastUtils.show(null,"系统检测到您没有权限，请联系管理平台认证您的信息!");
                    }
                }
            }
        });
    }

    private void delete() {
        Map map = new HashMap();
        map.put("id", itemId);
        LoadingUtils.show(this,"数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/itemInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object data) {
                DeleteBean deleteBean = (DeleteBean) data;
                // The list is reloaded only on a true status; otherwise it stays as it was.
                if (deleteBean.status) {
                    refresh();
                }
            }
        });
    }

    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        // The tapped row's id goes out as "itemId" and the storage id as "id", the reverse of the
        // key this screen itself read its id from.
        intent.putExtra("itemId", itemId);
        intent.putExtra("id", id);
        intent.putExtra("quantity", quantity);
        intent.putExtra("name", name);
        intent.putExtra("num", num);
        intent.putExtra("spec", spec);
        intent.putExtra("bag", bag);
        intent.putExtra("pack", pack);
        intent.putExtra("itemType", itemType);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storelist;
    }
}
