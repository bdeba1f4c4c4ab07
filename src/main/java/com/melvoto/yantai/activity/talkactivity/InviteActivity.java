/*
 * Lists the user's friends and sends a group invitation when one is tapped. The group id comes
 * from the intent; initData fills the list with the friend list, and a tap passes that row's ids
 * to save. Each save reply shows the server's message, and only a successful one reloads the list.
 */
package com.melvoto.yantai.activity.talkactivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.InviteAdapter;
import com.melvoto.yantai.bean.InviteBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：邀请好友入群
 */

public class InviteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;

    private TextView tv_centertitle;//标题
    private ListViewUtils lv_listview;//好友列表
    private RefreshLayout refreshLayout;//下拉刷新

    /**
     * Shared by the adapter and initData, which clears and refills it on each load.
     */
    private List<InviteBean.ListBean> invite = new ArrayList<>();
    private InviteAdapter adapter;
    private String groupId;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回

        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);//标题
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);//好友列表
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);//下拉刷新

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this)); //自定义刷新头部

        tv_centertitle.setText("好友");

        // The id of the group being invited to, given by GroupSettingActivity.
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        // The adapter must be set before the first load, since initData's callback calls
        // notifyDataSetChanged on it.
        adapter = new InviteAdapter(this, invite);
        lv_listview.setAdapter(adapter);

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_morenews;
    }

    @Override
    protected void initData() {
        // No parameters are added, so the friend list is not filtered by group.
        Map<String, String> data = new HashMap<>();

        OkgosUtils.getInstance().getData("a/friendInfo/listData", data, InviteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();//结束刷新

                InviteBean bean = (InviteBean) response;
                // When the list is empty the refresh area is hidden and the old rows remain.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);//隐藏刷新控件
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);

                    invite.clear();
                    invite.addAll(bean.list);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so any click here closes the screen.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's fid is the invited friend and its uid the current user; both are sent as
        // invitation parties.
        save(invite.get(position).fid.userId, invite.get(position).uid.userId);
    }

    private void save(String senderId, String inviterId) {
        Map<String, String> data = new HashMap<>();
        // The group id travels as the accepter's user id, with type set to "1".
        data.put("accepter.userId", groupId);//群id
        data.put("type", "1");
        data.put("sender.userId", senderId);//好友id
        data.put("inviter.userId", inviterId);//自己id

        OkgosUtils.getInstance().getData("a/invatation/save", data, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // Both branches show the server's message; only a success reloads the friend list.
                if (bean.status) {
                    ToastUtils.show(InviteActivity.this, bean.message);
                    initData();
                } else {
                    ToastUtils.show(InviteActivity.this, bean.message);
                }
            }
        });
    }
}
