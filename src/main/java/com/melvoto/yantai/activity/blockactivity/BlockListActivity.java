/*
 * Shows a searchable, paged list of blockchain records loaded ten at a time from
 * a/blockchain/listData, and lets the user edit or delete a row. Search edits, pull-to-refresh, a
 * finished delete and a restart with the application's save mark set all go through refresh, which
 * resets paging and reloads page one through initData. Scrolling to the end calls fillData for the
 * next page. Paging state (pageNo, currentPage, totalPageCount, key) is shared by these paths, and
 * loadGeneration lets refresh cancel page loads still in flight. Tapping a row copies its values
 * into fields, and a popup then either opens AddBlockActivity with them as extras or, for users
 * whose session remarks pass the check, confirms and deletes the row.
 */
package com.melvoto.yantai.activity.blockactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.melvoto.yantai.adapter.BlockAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.BlockBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Handler.Callback so that MyHandler can forward the delayed search message to
 * handleMessage.
 */
public class BlockListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private RefreshLayout refreshLayout;
    private ListViewUtils lv_listview;
    private BlockAdapter adapter;
    private List<BlockBean.ListBean> block = new ArrayList<>();
    private Button btn_add;
    private EditText et_search;
    private ImageView iv_delete;
    /**
     * Popup entries; onSelected compares the chosen text against these exact strings, so renaming
     * an entry here also requires changing that comparison.
     */
    private String[] type = {"修改", "删除"};
    /**
     * The fields from here through remarks hold the last tapped row; onItemClick fills them and
     * openActivity reads them.
     */
    private String itemId;
    private String sfphoto;
    private String nyDate;
    private String sfIntroduce;
    private String blockType;
    private String userId;
    private String blockName;
    private String nsdate;
    private String nyphoto;
    private String nyIntroduce;
    private String phone;
    private String userName;
    private String sfDate;
    private String nscz;
    private String video;
    private String nsphoto;
    private String companyId;
    private String name;
    private String enterpriseName;
    private String remarks;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when the application's save mark equals the marker string. initData clears
        // the mark after a non-empty load, so a later restart with no new save does not reload.
        if ("成功".equals(((MyApplication) getApplication()).getSaveMark())) {
            refresh();
        }
    }


    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_add = (Button) findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("区块链");
        btn_add.setText("添加");
        UiUtils.setInvisibleViews(btn_add);
        // The cursor stays hidden until the field is tapped, and onClick then turns it on.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的区块链名称");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        // The adapter wraps the same block list that the loads change, so every change must be
        // followed by notifyDataSetChanged.
        adapter = new BlockAdapter(this, block);
        lv_listview.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: search one second after the last edit
                if (mHandler.hasMessages(4000)) {
                    mHandler.removeMessages(4000);
                }
                mHandler.sendEmptyMessageDelayed(4000, 1000);
                // key is read only when the delayed message fires a second later, so setting it
                // after scheduling is still in time. Each keystroke overwrites it.
                key = et_search.getText().toString().trim();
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
                // Post-increment: with pageNo at 2 after a refresh, the first load-more requests
                // page 2 and leaves pageNo at 3. pageNo advances even when getAddSelf refuses the
                // page, so it keeps counting up until the next refresh resets it.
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
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("name", key);
        OkgoUtils.getInstance().getData("a/blockchain/listData", map, BlockBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Ends the pull-to-refresh animation whether or not any rows came back.
                refreshLayout.refreshComplete();
                BlockBean bean = (BlockBean) response;
                // With zero matches the list is hidden but the old rows stay in block. Only a
                // non-empty result clears and replaces them, recomputes totalPageCount and clears
                // the save mark.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    block.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    block.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                    ((MyApplication) getApplication()).setSaveMark(null);
                }
            }
        });
    }

    /**
     * Appends page currentPage to the list; it runs only from the load-more listener, after
     * onLoadMore has set currentPage.
     */
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + currentPage);
        map.put("pageSize", "10");
        map.put("name", key);
        // Captures the generation at request time. If refresh runs before the response arrives,
        // loadGeneration has moved on, and the stale page is dropped instead of being appended to
        // the reloaded list.
        final int generation = loadGeneration;
        OkgosUtils.getInstance().getData("a/blockchain/listData", map, BlockBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                if (generation != loadGeneration) {
                    return;
                }
                BlockBean bean = (BlockBean) response;
                block.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets paging so the next load-more asks for page 2 again, cancels in-flight page loads by
     * bumping the generation, then reloads page one.
     */
    private void refresh() {
        pageNo = 2;
        loadGeneration++;
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_block;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                // The back transition is applied after finish so that the exit uses these
                // animations.
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_add:
                startActivity(new Intent(this, AddBlockActivity.class));
                break;
            case R.id.iv_delete:
                // Clearing the text fires the watcher, which schedules the debounced reload with
                // an empty key.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The tapped row is copied into fields because the popup callback and openActivity run
        // later. When companyInfo or userInfo is null, companyId, userId, enterpriseName and name
        // are set to null.
        itemId = block.get(position).id;
        companyId = block.get(position).companyInfo != null ? block.get(position).companyInfo.id : null;
        userId = block.get(position).userInfo != null ? block.get(position).userInfo.id : null;
        blockName = block.get(position).name;
        userName = block.get(position).principalUserName;
        phone = block.get(position).principalPhone;
        blockType = block.get(position).type;
        sfIntroduce = block.get(position).sfIntroduce;
        sfDate = block.get(position).sfDate;
        sfphoto = block.get(position).sfphoto;
        nyIntroduce = block.get(position).nyIntroduce;
        nyDate = block.get(position).nyDate;
        nyphoto = block.get(position).nyphoto;
        nscz = block.get(position).faOperation;
        nsdate = block.get(position).faOperationDate;
        nsphoto = block.get(position).faOperationphoto;
        video = block.get(position).faOperationvideo;
        enterpriseName = block.get(position).companyInfo != null ? block.get(position).companyInfo.enterpriseName : null;
        name = block.get(position).userInfo != null ? block.get(position).userInfo.name : null;
        remarks = block.get(position).remarks;
        // Shows a popup with the entries from type; its listener receives the chosen entry's text
        // as name.
        PopupUtils.getInstance().getData(this, "", type, new PopItemListener() {
            @Override
            public void onSelected(int item, String name) {
                if (name.equals("修改")) {
                    openActivity(AddBlockActivity.class);
                } else if (name.equals("删除")) {
                    // Delete goes ahead only when the session remarks stored in SpUtils equal the
                    // exact string compared below. Otherwise a toast is shown and no request is
                    // sent.
                    String remarks = (String) SpUtils.get("session", "remarks", "");
                    if (!remarks.equals("caiji")) {
                        ToastUtils.show(null, "系统检测到您没有权限，请联系管理平台认证您的信息!");
                    } else {
                        DialogUtils.getInstance().getMessage(BlockListActivity.this, "删除", "确定要删除此项信息吗？", new ClickListener() {
                            @Override
                            public void onClick() {
                                delete();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Deletes the row whose id was stored by the last onItemClick. A true status reloads the list
     * from page one, and a false status changes nothing.
     */
    private void delete() {
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        LoadingUtils.show(this, "数据加载中，请稍候……");
        OkgoUtils.getInstance().getData("a/blockchain/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                if (bean.status == true) {
                    refresh();
                }
            }
        });
    }

    /**
     * Extra names are fixed strings, so any screen that reads them must use the same keys. Fields
     * that are null are put as null extras.
     */
    private void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("itemId", itemId);
        intent.putExtra("companyId", companyId);
        intent.putExtra("userId", userId);
        intent.putExtra("blockName", blockName);
        intent.putExtra("userName", userName);
        intent.putExtra("phone", phone);
        intent.putExtra("blockType", blockType);
        intent.putExtra("sfIntroduce", sfIntroduce);
        intent.putExtra("sfDate", sfDate);
        intent.putExtra("sfphoto", sfphoto);
        intent.putExtra("nyIntroduce", nyIntroduce);
        intent.putExtra("nyDate", nyDate);
        intent.putExtra("nyphoto", nyphoto);
        intent.putExtra("nscz", nscz);
        intent.putExtra("nsdate", nsdate);
        intent.putExtra("nsphoto", nsphoto);
        intent.putExtra("video", video);
        intent.putExtra("enterpriseName", enterpriseName);
        intent.putExtra("name", name);
        intent.putExtra("remarks", remarks);
        startActivity(intent);
        // The forward transition is applied right after startActivity.
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    /**
     * Created with the activity. The search watcher posts message 4000 to it, and it forwards to
     * handleMessage below for as long as the activity is still reachable.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4000:
                refresh();
                break;
        }
        return false;
    }

    // Holds the activity weakly so pending messages do not leak it
    private static class MyHandler extends Handler {

        WeakReference<BlockListActivity> mActivityReference;

        MyHandler(BlockListActivity activity) {
            mActivityReference = new WeakReference<BlockListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference yields null once the activity has been collected, and in that
            // case the message is dropped.
            final BlockListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * The page requested by the latest load-more.
     */
    private int currentPage;
    /**
     * The page total from the last non-empty first-page load; it stays 0 until such a load
     * arrives.
     */
    private int totalPageCount;
    /**
     * The next page to request; it starts at 2 because initData always loads page 1.
     */
    private int pageNo = 2;
    /**
     * Bumped by each refresh; fillData compares against it to drop stale pages.
     */
    private int loadGeneration;
    /**
     * The trimmed search text, sent as the name filter.
     */
    private String key = "";
}
