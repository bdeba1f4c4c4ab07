/*
 * Shows the user's friend list in a pull-to-refresh list, loading page 1 on each reload and
 * appending later pages as the list scrolls to its end. refresh is the single reload path, used by
 * onResume, pull-to-refresh and after a successful delete or note save: it resets pageNo, bumps
 * reloadCount, reloads page 1 and rechecks pending invitations for the iv_new badge. A load-more
 * copies pageNo into i before fillData reads it. Taps open a chat or the new-friend screen through
 * openActivity, which reads the userId, name and photo fields, and long taps offer a popup built
 * from type.
 */
package com.melvoto.yantai.talktabfragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.baselibrary.listenner.MyClickListener;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.DialogUtils;
import com.melvoto.baselibrary.utils.EditDialogUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.talkactivity.NewFriendActivity;
import com.melvoto.yantai.activity.talkactivity.SingleChatActivity;
import com.melvoto.yantai.adapter.ContactAdapter;
import com.melvoto.yantai.bean.ContactBean;
import com.melvoto.yantai.bean.DeleteBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人
 */
public class ContactTabFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private LinearLayout ll_newFriend;
    private ListViewUtils lv_listview;
    private ImageView iv_new;
    private RefreshLayout refreshLayout;

    /**
     * The one list the adapter shows; initData replaces its contents, fillData appends to it, and
     * item taps index into it by position.
     */
    private List<ContactBean.ListBean> contact = new ArrayList<>();
    private ContactAdapter adapter;

    /**
     * Written by onItemClick just before openActivity reads them; onClick leaves them as they are,
     * so the new-friend screen gets the last tapped friend's values, or null before any tap.
     */
    private String userId;
    private String name;
    private String photo;

    /**
     * Popup labels for a long tap; onItemLongClick compares the chosen string against these same
     * literals, so an entry changed here without the matching comparison does nothing when picked.
     */
    private String[] type = new String[]{"删除好友", "添加备注"};

    /**
     * Next page for load-more, starting at 2 because each reload fetches page 1 itself;
     * totalPageCount comes from the count in the last page-1 response.
     */
    private int pageNo = 2, totalPageCount;

    /**
     * Page number of the latest load-more, copied from pageNo and read by fillData when it builds
     * its query.
     */
    private int i;

    /**
     * Counts list reloads, so that a load-more response requested before the latest reload is
     * dropped.
     */
    private int reloadCount;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_contacts);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ll_newFriend = view.findViewById(R.id.ll_newFriend);
        iv_new = view.findViewById(R.id.iv_new);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment goes through refresh, so paging restarts and the badge is
        // rechecked.
        refresh();
    }

    @Override
    protected void initListener() {
        ll_newFriend.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);
        lv_listview.setOnItemLongClickListener(this);

        // The adapter is built over the contact list itself, so notifyDataSetChanged after editing
        // contact is all a redraw takes.
        adapter = new ContactAdapter(context, contact);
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

                // Post-increment: i gets the current pageNo and pageNo moves on, e.g. after
                // refresh the first load-more asks for page 2 and leaves pageNo at 3, the next
                // asks for page 3.
                i = pageNo++;

                // fillData runs only when AddSelfUtils.getAddSelf accepts i against
                // totalPageCount; pageNo has already advanced either way.
                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {

                    fillData();
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // Always page 1 with size 10; later pages come from fillData with the same size.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        OkgosUtils.getInstance().getData("a/friendInfo/listData", map, ContactBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object jsonBean) {
                refreshLayout.refreshComplete();
                ContactBean bean = (ContactBean) jsonBean;
                // With a count of 0 the list is hidden, while contact and totalPageCount keep
                // their earlier values.
                if (bean.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes a reload replace the list instead of appending
                    // page 1 again.
                    contact.clear();
                    totalPageCount = PageCountUtils.getCount(bean.count);
                    contact.addAll(bean.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fillData() {
        // Snapshot of reloadCount taken when the request is sent, compared in the callback.
        final int requestReload = reloadCount;
        Map<String, String> map = new HashMap<>();
        // Uses i rather than pageNo, because the load-more listener has already advanced pageNo
        // past this page.
        map.put("pageNo", i + "");
        map.put("pageSize", "10");
        OkgosUtils.getInstance().getData("a/friendInfo/listData", map, ContactBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object jsonBean) {
                if (requestReload != reloadCount) {
                    return;
                }
                ContactBean bean = (ContactBean) jsonBean;
                contact.addAll(bean.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refresh() {
        // Both fields change before the page-1 request goes out, so any load-more response still
        // in flight is dropped and the next load-more asks for page 2.
        pageNo = 2;
        reloadCount++;
        initData();
        checkMessage();
    }

    private void checkMessage() {
        Map<String, String> map = new HashMap<>();
        // Same endpoint as the group tab's badge check but with type 0; only the response count is
        // read, to show or hide iv_new.
        map.put("type", "0");
        OkgosUtils.getInstance().getData("a/invatation/listData", map, ContactBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object jsonBean) {
                ContactBean bean = (ContactBean) jsonBean;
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
        // ll_newFriend is the only view registered with this listener.
        openActivity(NewFriendActivity.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped entry's fid supplies all three chat fields before openActivity puts them into
        // extras.
        userId = contact.get(position).fid.userId;
        name = contact.get(position).fid.name;
        photo = contact.get(position).fid.photo;
        openActivity(SingleChatActivity.class);
    }

    private void openActivity(Class<? extends Activity> targetClass) {
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("userId", userId);
        intent.putExtra("name", name);
        intent.putExtra("photo", photo);
        startActivity(intent);
        // Called after startActivity so the custom enter and exit animations apply to this
        // transition.
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Local copy shadows the field, so the callbacks below act on the long-tapped friend and
        // leave the chat fields untouched.
        final String userId = contact.get(position).fid.userId;

        PopupUtils.getInstance().getData(context, "", type, new PopItemListener() {
            @Override
            public void onSelected(int position, String str) {
                if (str.equals("删除好友")) {
                    DialogUtils.getInstance().getMessage(context, "删除", "确定要删除该好友吗？", new ClickListener() {
                        @Override
                        public void onClick() {
                            deleteFriend(userId);
                        }
                    });
                } else if (str.equals("添加备注")) {
                    EditDialogUtils.getInstance().getMessage(context, new MyClickListener() {
                        @Override
                        public void onClick(String message) {
                            // Empty or null text from the edit dialog sends no request.
                            if (!TextUtils.isEmpty(message)) {
                                remark(userId, message);
                            }
                        }
                    });
                }
            }
        });

        // Returning true consumes the long click, so onItemClick does not also fire for it.
        return true;
    }

    private void deleteFriend(String userId) {
        Map<String, String> map = new HashMap<>();
        // The friend is keyed by fid.userId, the same key remark sends.
        map.put("fid.userId", userId);
        OkgosUtils.getInstance().getData("a/friendInfo/delete", map, DeleteBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object jsonBean) {
                DeleteBean bean = (DeleteBean) jsonBean;
                // Only a true status triggers refresh; otherwise the list stays as it is.
                if (bean.status) {
                    refresh();
                }
            }
        });
    }

    private void remark(String userId, String remark) {
        Map<String, String> map = new HashMap<>();
        map.put("fid.userId", userId);
        map.put("fNote", remark);
        OkgosUtils.getInstance().getData("a/friendInfo/saveNote", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object jsonBean) {
                SaveBean bean = (SaveBean) jsonBean;
                if (bean.status) {
                    refresh();
                }
            }
        });
    }
}
