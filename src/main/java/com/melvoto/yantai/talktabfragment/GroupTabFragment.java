/*
 * Lists the user's groups in a pull-to-refresh list fetched as one unpaged request, with a badge
 * that shows when group invitations are pending. onResume reloads both the list and the badge,
 * while pull-to-refresh and a successful rename reload only the list. Taps store the group's id
 * and name in fields that openActivity passes on as extras, whether it opens the group chat or the
 * new-group screen. A long tap opens an edit dialog whose text is sent as the group's new name.
 */
package com.melvoto.yantai.talktabfragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoto.baselibrary.listenner.MyClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.EditDialogUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.talkactivity.GroupChatActivity;
import com.melvoto.yantai.activity.talkactivity.NewGroupActivity;
import com.melvoto.yantai.adapter.GroupListAdapter;
import com.melvoto.yantai.bean.GroupBean;
import com.melvoto.yantai.bean.NewGroupBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊
 */
public class GroupTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private LinearLayout ll_newGroup;
    private ListViewUtils lv_listview;
    private ImageView iv_new;

    private RefreshLayout refreshLayout;

    /**
     * The adapter's backing list; initData replaces its contents and item taps index into it by
     * position.
     */
    private List<GroupBean.ListBean> group = new ArrayList<>();
    private GroupListAdapter adapter;

    /**
     * Written by onItemClick and read by openActivity; onClick leaves them unchanged, so the
     * new-group screen receives the last tapped group's values, or null before any tap.
     */
    private String groupId;
    private String groupName;

    @Override
    public View initView() {

        View view = InflatUtils.inflate(R.layout.fragment_group);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ll_newGroup = view.findViewById(R.id.ll_newGroup);
        iv_new = view.findViewById(R.id.iv_new);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no paging state to reset here, so resume just reissues both requests.
        initData();
        checkMessage();
    }

    @Override
    protected void initListener() {
        ll_newGroup.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        lv_listview.setOnItemLongClickListener(this);

        adapter=new GroupListAdapter(context,group);
        lv_listview.setAdapter(adapter);

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the list but not the badge; only onResume rechecks
                // invitations.
                initData();
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map=new HashMap<>();
        map.put("pageNo","1");
        // Page 1 with a page size of Integer.MAX_VALUE; the list has no load-more listener, so no
        // later page is ever requested.
        map.put("pageSize", Integer.MAX_VALUE+"");
        OkgosUtils.getInstance().getData("a/groupInfo/friendInfo/listData", map, GroupBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                refreshLayout.refreshComplete();
                GroupBean bean=(GroupBean)o;
                // With a count of 0 the list is hidden and group keeps its earlier entries.
                if (bean.count==0){
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clear then addAll, so a reload replaces the list rather than appending to
                    // it.
                    group.clear();
                    group.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void checkMessage() {
        Map<String, String> map = new HashMap<>();
        // Same endpoint as the contact tab's badge check, but with type 1 and parsed as
        // NewGroupBean; only the count is read.
        map.put("type", "1");
        OkgosUtils.getInstance().getData("a/invatation/listData", map, NewGroupBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                NewGroupBean bean = (NewGroupBean) o;
                if (bean.count == 0) {
                    iv_new.setVisibility(View.INVISIBLE);
                } else {
                    iv_new.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        openActivity(NewGroupActivity.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        groupId=group.get(position).id;
        groupName=group.get(position).name;
        openActivity(GroupChatActivity.class);
    }

    private void openActivity(Class<? extends Activity> targetClass) {
        Intent intent=new Intent(context,targetClass);
        intent.putExtra("groupId",groupId);
        intent.putExtra("groupName",groupName);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in,R.anim.next_out);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Local copy captured by the dialog callback, leaving the groupId field used for chat
        // launches untouched.
        final String groupId=group.get(position).id;

        EditDialogUtils.getInstance().getMessage(context, new MyClickListener() {
            @Override
            public void onClick(String message) {
                // Empty or null text from the dialog sends no request.
                if (!TextUtils.isEmpty(message)) {
                    remark(groupId,message);
                }
            }
        });
        // Returning true consumes the long click, so onItemClick does not also fire for it.
        return true;
    }

    private void remark(String id,String name) {
        Map<String, String> map = new HashMap<>();
        // The dialog text is sent as name to a/groupInfo/updateName for the group with this id.
        map.put("id", id);
        map.put("name", name);
        OkgosUtils.getInstance().getData("a/groupInfo/updateName", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object jsonBean) {
                SaveBean bean = (SaveBean) jsonBean;
                // Only a true status reloads the list; the badge is not rechecked here.
                if (bean.status) {
                    initData();
                }
            }
        });
    }
}
