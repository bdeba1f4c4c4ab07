/*
 * Shows pending group invitations in a pull-to-refresh list with agree and refuse buttons on each
 * row. initData requests invitations of type "1" into the list rendered by the adapter from
 * initListener. Each button calls request, which sends the decision together with the group id
 * and, on success, reloads through initData. Pulling down reruns initData as well.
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
import com.melvoto.yantai.bean.NewGroupBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgosUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGroupActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_centertitle;
    private ImageView iv_back;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    /**
     * Backing list for the adapter, holding group invitations; initData refills it in place with
     * clear and addAll so the adapter picks up the changes.
     */
    private List<NewGroupBean.ListBean> friend = new ArrayList<>();
    /**
     * Built in initListener; initData's callback calls notifyDataSetChanged on it, so it has to
     * exist before a list response arrives.
     */
    private CommonAdapter<NewGroupBean.ListBean> adapter;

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
        tv_centertitle.setText("新群组");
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
        lv_listview.setAdapter(adapter = new CommonAdapter<NewGroupBean.ListBean>
                (this, R.layout.item_friends, friend) {

            @Override
            protected void convert(ViewHolder holder, NewGroupBean.ListBean item, int position) {
                // Rows show the accepter's photo and name, not the sender's. Listeners are
                // attached again on every bind because rows are recycled, and each listener
                // captures the row's own item.
                GlideUtils.showCircleImage(NewGroupActivity.this, item.accepter.photo, ((ImageView) holder.getView(R.id.iv_head)));
                holder.setText(R.id.tv_name, item.accepter.name);
                holder.setOnClickListener(R.id.bt_agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The group id comes from item.accepter.groupId and is passed to request
                        // as accepterId; "1" agrees and "2" refuses.
                        request("1", item.id, item.sender.userId, item.accepter.groupId );
                    }
                });
                holder.setOnClickListener(R.id.bt_refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        request("2", item.id, item.sender.userId, item.accepter.groupId );
                    }
                });
            }
        });
    }

    /**
     * @param status    1    同意   2   拒绝
     * @param id        请求id
     * @param userId    发送者id
     * @param accepterId    群组id
     */
    private void request(final String status, String id, String userId, String accepterId) {

        // The group id passed in as accepterId is sent under the key "accepter.userId". The type
        // "1" matches the list request in initData, and inviteStatus is sent as "2" whether the
        // user accepts or refuses.
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("id", id);
        map.put("sender.userId", userId);
        map.put("accepter.userId", accepterId);
        map.put("type", "1");
        map.put("inviteStatus", "2");
        OkgosUtils.getInstance().getData("a/invatation/update", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                // On success the list reloads first, then the toast text is chosen from status; on
                // failure only the server message is shown and the list is left as it is.
                if (bean.status) {
                    initData();
                    if (status.equals("1"))
                        ToastUtils.show(NewGroupActivity.this, "已同意请求!");
                    else ToastUtils.show(NewGroupActivity.this, "已拒绝请求!");

                } else {
                    ToastUtils.show(NewGroupActivity.this, bean.message);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        OkgosUtils.getInstance().getData("a/invatation/listData", map, NewGroupBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {

                // The header is closed before branching, so it stops in both the empty and the
                // non-empty case.
                refreshLayout.refreshComplete();
                NewGroupBean bean = (NewGroupBean) o;
                // A zero count hides the refresh layout, list included, instead of clearing the
                // list.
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
        // iv_back is the only view registered with this listener, so any click closes the screen,
        // with the exit animation set right after finish.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

}
