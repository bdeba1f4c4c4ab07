/*
 * Shows pending friend invitations in a pull-to-refresh list and lets the user accept or refuse
 * each one. initData fetches invitations of type "0" into the friend list, which the adapter built
 * in initListener renders. Each row's agree and refuse buttons call request, which posts the
 * decision and, on success, calls initData again so the list is reloaded. Pulling the list down
 * also reruns initData.
 */
package com.melvoto.yantai.activity.talkactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.NewFriendBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgosUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_centertitle;
    private ImageView iv_back;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter. initData refills it in place with clear and addAll, so
     * the adapter sees the new rows; reassigning this field would leave the adapter showing the
     * old list.
     */
    private List<NewFriendBean.ListBean> friend = new ArrayList<>();
    /**
     * Assigned in initListener and used in initData's callback through notifyDataSetChanged, so it
     * has to exist before a list response arrives.
     */
    private CommonAdapter<NewFriendBean.ListBean> adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_morenews;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("新朋友");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        lv_listview.setAdapter(adapter = new CommonAdapter<NewFriendBean.ListBean>
                (this, R.layout.item_friends, friend) {

            @Override
            protected void convert(ViewHolder holder, NewFriendBean.ListBean item, int position) {
                // Rows are recycled, so each bind sets the image, name and both button listeners
                // afresh. The listeners capture this row's item, so a tap acts on the invitation
                // currently shown in that row.
                GlideUtils.showCircleImage(NewFriendActivity.this, item.sender.photo, ((ImageView) holder.getView(R.id.iv_head)));
                holder.setText(R.id.tv_name, item.sender.name);
                holder.setOnClickListener(R.id.bt_agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "1" means agree and "2" means refuse, matching the toast that request's
                        // callback picks.
                        request("1", item.id, item.sender.userId);
                    }
                });
                holder.setOnClickListener(R.id.bt_refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        request("2", item.id, item.sender.userId);
                    }
                });
            }
        });
    }

    /**
     * Posts the decision for one invitation: status is "1" or "2", id is the invitation id, and
     * userId is its sender, sent under the key "sender.userId". On success the list is reloaded
     * before the toast is shown; on failure only the server message is shown and the list stays as
     * it is.
     */
    private void request(final String status, String id, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("id", id);
        map.put("sender.userId", userId);
        OkgosUtils.getInstance().getData("a/invatation/update", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                if (bean.status) {
                    initData();
                    if (status.equals("1"))
                        ToastUtils.show(NewFriendActivity.this, "已同意请求!");
                    else ToastUtils.show(NewFriendActivity.this, "已拒绝请求!");

                } else {
                    ToastUtils.show(NewFriendActivity.this, bean.message);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
        OkgosUtils.getInstance().getData("a/invatation/listData", map, NewFriendBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {

                // Closes the refresh header first, so it stops spinning whichever branch follows.
                refreshLayout.refreshComplete();
                NewFriendBean bean = (NewFriendBean) o;
                // With a count of 0 the whole refresh layout, list included, is hidden rather than
                // emptied.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    friend.clear();
                    friend.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, so every click here closes the
        // screen; the transition is set right after finish so the exit is animated.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

}
