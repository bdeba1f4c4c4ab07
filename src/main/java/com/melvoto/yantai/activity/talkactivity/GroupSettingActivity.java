/*
 * Shows a group's members, lets a group manager remove other members, and lets the user invite
 * friends or leave the group. initData sends two requests with the same group id: one refills the
 * member list and one sets the data flag that decides whether rows can be removed. A tap on a
 * member opens a confirm dialog, and a confirmed removal reloads the list. Leaving the group sets
 * a mark on MyApplication before finishing, which GroupChatActivity.onRestart reads to close
 * itself. The list is reloaded on pull-down and whenever this screen restarts, such as on
 * returning from InviteActivity.
 */
package com.melvoto.yantai.activity.talkactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.MemberAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.ManagerBean;
import com.melvoto.yantai.bean.MemberBean;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：群聊设置
 */

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;

    private TextView tv_centertitle;//标题
    private ListViewUtils lv_listview;//群聊人员列表
    private RefreshLayout refreshLayout;//下拉刷新
    private LinearLayout ll_invite;//邀请好友
    private LinearLayout ll_exit;//退群

    private List<MemberBean.ListBean> member = new ArrayList<>();
    private MemberAdapter adapter;
    /**
     * Whether the current user manages this group, taken from the isManager reply; it stays false
     * until a reply with status true arrives.
     */
    private boolean data;
    private String groupId;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回

        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);//标题
        lv_listview = (ListViewUtils) findViewById(R.id.lv_listview);//群聊人员列表
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);//下拉刷新
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);//邀请好友
        ll_exit = (LinearLayout) findViewById(R.id.ll_exit);//退群

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this)); //自定义刷新头部

        tv_centertitle.setText("群聊设置");

        // The group id is passed in by GroupChatActivity and sent with every request here.
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads members and manager status after returning from another screen, so invitations
        // or changes made elsewhere show up.
        initData();
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        ll_invite.setOnClickListener(this);
        ll_exit.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        // The adapter wraps the same member list that initData refills, so clearing and adding to
        // it followed by notifyDataSetChanged updates the rows.
        adapter = new MemberAdapter(this, member);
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
        return R.layout.activity_groupset;
    }

    @Override
    protected void initData() {
        Map<String, String> data = new HashMap<>();
        // The same map is used for both requests; their replies can arrive in either order, since
        // neither depends on the other.
        data.put("groupId.id", groupId);//群id

        OkgosUtils.getInstance().getData("a/gmember/listData", data, MemberBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();//结束刷新

                MemberBean bean = (MemberBean) response;
                // With no members the refresh area is hidden and the old list is kept.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);//隐藏刷新控件
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);

                    member.clear();
                    member.addAll(bean.list);

                    adapter.notifyDataSetChanged();
                }
            }
        });
        //判断是否是管理员
        OkgosUtils.getInstance().getData("a/gxtapp/isManager", data, ManagerBean.class, new OkGoListener() {
            // When status is false the earlier value of data is kept, so a failed check never
            // grants or removes the manager flag.
            @Override
            public void onResponse(Object response) {
                ManagerBean bean = (ManagerBean) response;
                if (bean.status) {
                    GroupSettingActivity.this.data = bean.data;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.ll_exit://退群
                exit();
                break;
            case R.id.ll_invite://邀请好友
                openActivity(InviteActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured before the dialog so the callback deletes the member that was tapped, even if
        // the list changes meanwhile.
        String userId = member.get(position).uid.userId;

        //点击的成员不是自己并且是管理员
        if (!userId.equals(member.get(position).createId) && data) {
            // The dialog is offered only when the member's userId differs from that row's createId
            // and data is true; otherwise a tap does nothing.
            DialogUtils.getInstance().getMessage(this, "删除", "确定要删除该成员吗？", new ClickListener() {
                @Override
                public void onClick() {
                    deleteFriend(userId);
                }
            });
        }

    }

    //删除成员
    private void deleteFriend(String userId) {
        Map<String, String> data = new HashMap<>();
        data.put("groupId.id", groupId);//群id
        data.put("uid.userId", userId);//好友id

        // Sends the group id and the member's user id; the list is reloaded only when the server
        // reports success.
        OkgosUtils.getInstance().getData("a/gmember/updateExit", data, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                if (bean.status) {
                    initData();
                }
            }
        });
    }

    private void exit() {
        // Leaving needs confirmation; delete runs only from the dialog's confirm callback.
        DialogUtils.getInstance().getMessage(this, "退群", "确定要退出群聊吗？", new ClickListener() {
            @Override
            public void onClick() {
                delete();
            }
        });
    }

    private void delete() {
        Map<String, String> data = new HashMap<>();
        data.put("groupId.id", groupId);//群id

        // Only the group id is sent, so the server is left to decide which user leaves.
        OkgosUtils.getInstance().getData("a/gmember/loginUExit", data, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                DeleteBean bean = (DeleteBean) response;
                // The mark is set before finish so that GroupChatActivity, shown again next, sees
                // it in onRestart and closes too; on failure nothing changes.
                if (bean.status) {
                    ((MyApplication) getApplication()).setSaveMark("退群");
                    finish();
                }
            }
        });
    }


    private void openActivity(Class<? extends Activity> openClz) {
        Intent intent = new Intent(this, openClz);
        // InviteActivity needs the group id to address its invitations.
        intent.putExtra("groupId", groupId);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }
}
