/*
 * Shows the conversation list and keeps it current by polling: a background TimeThread posts a
 * message to mHandler about once a second, and mHandler calls initData on its own thread,
 * reloading the whole list. onResume and pull-to-refresh reload it as well, and onResume also
 * shows a loading dialog first. Each entry opens a group chat when it has no sender, otherwise a
 * one-to-one chat, with openActivity passing all five chat fields as extras. onDestroy clears
 * status and drops queued ticks, ending the polling loop after its current sleep.
 */
package com.melvoto.yantai.talktabfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.talkactivity.GroupChatActivity;
import com.melvoto.yantai.activity.talkactivity.SingleChatActivity;
import com.melvoto.yantai.adapter.MessageListAdapter;
import com.melvoto.yantai.bean.MessageListBean;
import com.melvoto.yantai.fragment.BaseFragment;
import com.melvoto.yantai.utils.InflatUtils;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话
 */
public class MessageTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The what value that marks ticks from TimeThread, so handleMessage can tell them apart from
     * other messages.
     */
    public static final int msgKey = 1;

    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;

    private MessageListAdapter adapter;
    /**
     * Replaced as a whole by each successful initData response, whether from a tick, a resume or a
     * pull.
     */
    private List<MessageListBean.DataBean> message = new ArrayList<>();

    private String userId;
    private String name;
    private String photo;

    /**
     * Neither the user nor the group fields are cleared between taps, so the extras also carry
     * whatever the last tap of the other kind set.
     */
    private String groupId;
    private String groupName;

    /**
     * Loop flag for TimeThread; only onDestroy sets it to false.
     */
    private boolean status = true;

    private TimeThread timeThread;

    @Override
    public View initView() {
        View view = InflatUtils.inflate(R.layout.fragment_talkmessage);
        lv_listview = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(context));

        // The thread starts when the view is first created, unless one is already running. From
        // then on, initData runs about once a second, in addition to onResume and pull-to-refresh.
        if (timeThread == null || !timeThread.isAlive()) {
            timeThread = new TimeThread();
            timeThread.start();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        LoadingUtils.show(context, "数据加载中，请稍候……");
        initData();
    }

    @Override
    protected void initListener() {
        lv_listview.setOnItemClickListener(this);

        adapter = new MessageListAdapter(context, message);
        lv_listview.setAdapter(adapter);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    public void initData() {

        Map<String, String> map = new HashMap<>();
        // Every request sends this same fixed id and no paging parameters, so each response stands
        // for the full list shown.
        map.put("id", "999999999999999999");

        OkgoUtils.getInstance().getData("a/messageInfo/getAllMsgRefresh", map, MessageListBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object jsonBean) {
                refreshLayout.refreshComplete();

                MessageListBean bean = (MessageListBean) jsonBean;
                // Null or empty data hides the list and leaves the earlier entries in message.
                if (bean.data == null || bean.data.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    message.clear();
                    message.addAll(bean.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null sender marks a group conversation, whose groupId object supplies both the id and
        // the name.
        if (message.get(position).sender == null) {
            groupId = message.get(position).groupId.id;
            groupName = message.get(position).groupId.name;
            openActivity(GroupChatActivity.class);
        } else {
            userId = message.get(position).sender.userId;
            name = message.get(position).sender.name;
            photo = message.get(position).sender.photo;
            openActivity(SingleChatActivity.class);
        }
    }

    private void openActivity(Class<? extends Activity> targetClass) {
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("userId", userId);
        intent.putExtra("name", name);
        intent.putExtra("photo", photo);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // As a do-while, the loop sends at least one tick even if status is already false, and
            // after status turns false it still finishes its current sleep and send.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey;
                    mHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } while (status);
        }
    }

    /**
     * Created with no arguments, this Handler uses the looper of the thread that builds the
     * fragment, so handleMessage and initData run there rather than on TimeThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgKey) {
                initData();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing status ends TimeThread's loop, and removing callbacks and messages drops any
        // tick already queued so it cannot call initData after destruction.
        status = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
