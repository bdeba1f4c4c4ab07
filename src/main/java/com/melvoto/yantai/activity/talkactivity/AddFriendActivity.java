/*
 * Searches users by name or phone number and lets the user send a friend request from the result
 * list. Typing in the search box, clearing it, or pulling down on the refresh layout each call
 * initData, which posts the trimmed key to the list endpoint and refills the shared friend list in
 * place before notifying the adapter. A row's button sends a request only when the row's status is
 * the not-requested value, and a successful request reloads the list so the row shows its new
 * status. Replies that arrive for a key that is no longer current are dropped.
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

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_search;
    private ImageView iv_delete;
    private ListViewUtils lv_listview;
    /**
     * Backing list handed to the adapter; initData clears and refills this same instance, so the
     * adapter never needs a new list.
     */
    private List<FriendBean.ListBean> friend=new ArrayList<>();
    private CommonAdapter<FriendBean.ListBean> adapter;
    /**
     * Trimmed search text sent as the name filter; starts empty and is updated on every text
     * change before the reload.
     */
    private String key="";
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
        refreshLayout.setRefreshHeader(new MyRefreshHeader(AddFriendActivity.this));
        tv_centertitle.setText("添加朋友");
        // The cursor stays hidden until the box is tapped; see the et_search case in onClick.
        et_search.setCursorVisible(false);
        et_search.setHint("请输入要查询的姓名或手机号");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        et_search.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Trimming here means that adding only leading or trailing spaces still sends the
                // same name filter as before.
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

        // initData calls notifyDataSetChanged on this adapter, so it has to exist before the first
        // list reply arrives.
        adapter = new CommonAdapter<FriendBean.ListBean>(this, R.layout.item_friend, friend) {
            @Override
            protected void convert(ViewHolder holder, final FriendBean.ListBean item, int position) {
                GlideUtils.showCircleImage(AddFriendActivity.this,item.photo, (ImageView) holder.getView(R.id.iv_head));
                holder.setText(R.id.tv_name,item.name);
                // Only the not-requested status gets the active add-friend label and background;
                // any other status text from the server is shown as it is on the plain button.
                // status must be non-null here.
                if (item.status.equals("未请求")){
                    holder.setText(R.id.bt_friend,"添加好友");
                    holder.setBackgroundRes(R.id.bt_friend,R.drawable.send_selected);
                }else {
                    holder.setText(R.id.bt_friend,item.status);
                    holder.setBackgroundRes(R.id.bt_friend,R.drawable.friend_normal);
                }
                holder.setOnClickListener(R.id.bt_friend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again on click, so tapping a row whose request is already
                        // pending or accepted sends nothing.
                        if (item.status.equals("未请求")) {
                            addfriend(item.id);
                        }
                    }
                });

            }
        };
        lv_listview.setAdapter(adapter);


    }
    //加好友
    private void addfriend(String id){
        Map<String,String> map=new HashMap<>();
        // type 0 marks a friend request; the group screen calls the same endpoint with type 1.
        map.put("type","0");
        map.put("accepter.userId",id);
        OkgosUtils.getInstance().getData("a/invatation/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean=(SaveBean)o;
                // On success the list is reloaded so the tapped row picks up its new status; on
                // failure the server message is shown and the list is left as it was.
                if (bean.status){
                    initData();
                }else {
                    ToastUtils.show(AddFriendActivity.this,bean.message);
                }
            }
        });
    }
    //获取好友列表
    @Override
    protected void initData() {
        Map<String,String> map=new HashMap<>();
        map.put("remarks","friend");
        map.put("name",key);
        // Key this request was made for, compared with the live key when the reply comes back.
        final String requestKey=key;
        OkgosUtils.getInstance().getData("a/gxtUserInfo/listData",map,FriendBean.class,new OkGoListener(){
            @Override
            public void onResponse(Object o) {
                // Ends the pull-to-refresh spinner for every reply, including one that is about to
                // be discarded.
                refreshLayout.refreshComplete();
                // Drops replies for an outdated search: typing a then ab sends two requests, and
                // if the reply for a arrives after key has become ab it is ignored. Two requests
                // made with the same key both pass this check.
                if (!requestKey.equals(key)){
                    return;
                }
                FriendBean bean=(FriendBean)o;
                // With no matches the whole list area is hidden; the earlier rows are not cleared,
                // only hidden until a later reply has results.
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
                // Setting empty text fires the text watcher, which resets key and reloads with an
                // empty name filter.
                et_search.setText("");
                break;
        }
    }
}
