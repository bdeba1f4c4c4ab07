/*
 * Searches groups by name and lets the user apply to join one from the result list. Text changes,
 * clearing the box and pull-to-refresh each call initData, which posts the trimmed key to the list
 * endpoint and refills the shared list in place before notifying the adapter. A row's button sends
 * an application only when the row's status is the not-requested value, and a successful
 * application reloads the list. Each request is numbered, and only the reply to the most recent
 * one updates the screen.
 */
package com.melvoto.yantai.activity.talkactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.FriendBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgosUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddGroupActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    /**
     * Backing list for the adapter; cleared and refilled in place by initData so the adapter keeps
     * the same reference.
     */
    private List<FriendBean.ListBean> friend=new ArrayList<>();
    private CommonAdapter<FriendBean.ListBean> adapter;
    /**
     * Trimmed search text sent as the name filter; starts empty and changes on every edit of the
     * box.
     */
    private String key="";
    /**
     * Request counter: each initData call takes the next value, and a reply is applied only if its
     * number is still the latest.
     */
    private int searchSeq;
    private RefreshLayout refreshLayout;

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
        refreshLayout.setRefreshHeader(new MyRefreshHeader(AddGroupActivity.this));
        tv_centertitle.setText("加入群");
        // The cursor stays hidden until the box is tapped; see onClick.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的群名");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                key=et_search.getText().toString().trim();
                initData();
            }
        });
        //下拉刷新
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // Must be created before any list reply arrives, because initData notifies it.
        adapter = new CommonAdapter<FriendBean.ListBean>(this, R.layout.item_friend, friend) {
            @Override
            protected void convert(ViewHolder holder, final FriendBean.ListBean item, int position) {
                GlideUtils.showCircleImage(AddGroupActivity.this,item.photo, (ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name,item.name);
                // Only the not-requested status shows the active join label and background; any
                // other status text from the server is shown as it is on the plain button. status
                // must be non-null.
                if (item.status.equals("未请求")){
                    holder.setText(R.id.bt_friend,"入群");
                    holder.setBackgroundRes(R.id.bt_friend,R.drawable.send_selected);
                }else {
                    holder.setText(R.id.bt_friend,item.status);
                    holder.setBackgroundRes(R.id.bt_friend,R.drawable.friend_normal);
                }
                holder.setOnClickListener(R.id.bt_friend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rechecked on click, so rows already requested or joined send nothing.
                        if (item.status.equals("未请求")) {
                            addfriend(item.id);
                        }
                    }
                });

            }
        };
        lv_listview.setAdapter(adapter);


    }
    //申请入群
    private void addfriend(String id){
        Map<String,String> map=new HashMap<>();
        // type 1 marks a join-group application on the same endpoint the friend screen uses with
        // type 0.
        map.put("type","1");
        map.put("accepter.userId",id);
        OkgosUtils.getInstance().getData("a/invatation/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean=(SaveBean)o;
                // Reload on success so the row's status updates; on failure show the server
                // message and keep the current rows.
                if (bean.status){
                    initData();
                }else {
                    ToastUtils.show(AddGroupActivity.this,bean.message);
                }
            }
        });
    }
    //获取群列表
    @Override
    protected void initData() {
        Map<String,String> map=new HashMap<>();
        map.put("remarks","group");
        map.put("name",key);
        // Example: text changes to a then ab take seq 1 and 2; if reply 1 arrives last, searchSeq
        // is already 2 and it is ignored. Unlike a key comparison, this also drops an older reply
        // when two requests share a key, such as a pull-to-refresh with unchanged text.
        final int seq=++searchSeq;

        OkgosUtils.getInstance().getData("a/gxtUserInfo/listData",map,FriendBean.class,new OkGoListener(){
            @Override
            public void onResponse(Object o) {
                // Runs before the staleness check, so the spinner stops even when the reply is
                // discarded.
                refreshLayout.refreshComplete();
                if (seq!=searchSeq){
                    return;
                }
                FriendBean bean=(FriendBean)o;
                // With no groups found the list area is hidden; the previous rows stay in the
                // list, just not visible.
                if (bean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    friend.clear();
                    friend.addAll(bean.list);
                    adapter.notifyDataSetChanged();

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_search:
                et_search.setCursorVisible(true);
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.iv_delete:
                // Clearing the text fires the watcher, which resets key and starts a new numbered
                // request.
                et_search.setText("");
                break;
        }
    }
}
