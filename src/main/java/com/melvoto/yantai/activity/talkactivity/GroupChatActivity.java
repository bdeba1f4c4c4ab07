/*
 * Runs a group chat screen that shows the group's messages, sends new ones and reloads the newest
 * page once a second. A TimeThread posts msgKey to mHandler every second while status is true, and
 * the handler calls initData, which replaces the list with page 1 and scrolls to the bottom.
 * Pulling down sets status to false, which ends the poller loop, and fillData puts older pages in
 * front of the list. Tapping send sets status back to true and starts a fresh TimeThread if the
 * old one has ended. onDestroy stops polling.
 */
package com.melvoto.yantai.activity.talkactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.CommonViewHolder;
import com.melvoto.baselibrary.adapter.MultiCommonAdapter;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.EmojiUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ChatMessageBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.AddSelfUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpeechUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：群聊界面
 */

public class GroupChatActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    private TextView tv_centertitle;//标题
    private TextView tv_right;//右侧
    private ListView lv_listview;//聊天列表
    private Button btn_send;//发送
    private EditText et_content;//输入内容
    private ImageView iv_voice;//录音
    private RefreshLayout refreshLayout;//下拉刷新

    /**
     * Backing list of the adapter, ordered oldest first: initData replaces it with page 1 and
     * fillData inserts older pages at index 0.
     */
    private List<ChatMessageBean.DataBean.ListBean> message = new ArrayList<>();
    /**
     * Next older page to fetch; initData resets it to 2 because page 1 is the one it always loads.
     */
    private int pageNo = 2;
    private int totalPageCount;//总页码
    /**
     * Page number that fillData requests, also read in its callback to work out the scroll
     * position.
     */
    private int i;
    private MultiCommonAdapter<ChatMessageBean.DataBean.ListBean> adapter;
    /**
     * Shared switch for polling: TimeThread keeps looping and mHandler keeps reloading only while
     * it is true.
     */
    private boolean status = true;
    /**
     * Kept so the send button can tell whether the poller has ended and needs a new thread.
     */
    private TimeThread timeThread;
    public static final int msgKey = 1;
    /**
     * Read from the intent and sent with every list and save request, and passed on to
     * GroupSettingActivity.
     */
    private String groupId;//群id

    //定时器设置
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs on the looper of the thread that built the activity, so initData and the view
            // updates it causes stay on the UI thread even though TimeThread sends the message.
            switch (msg.what) {
                case msgKey:
                    if (status) {
                        initData();
                    }
                    break;
            }
        }
    };

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回

        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);//标题
        tv_right = (TextView) findViewById(R.id.tv_right);//右侧

        lv_listview = (ListView) findViewById(R.id.lv_listview);//聊天列表
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);//下拉刷新
        btn_send = (Button) findViewById(R.id.btn_send);//发送
        et_content = (EditText) findViewById(R.id.et_content);//输入内容
        iv_voice = (ImageView) findViewById(R.id.iv_voice);//录音


        refreshLayout.setRefreshHeader(new MyRefreshHeader(this)); //自定义刷新头部

        // The cursor stays hidden until the input is tapped, when onClick turns it back on.
        et_content.setCursorVisible(false);//首次隐藏输入框光标
        et_content.setHint("聊一聊……");//输入框提示内容

        String groupName = getIntent().getStringExtra("groupName");
        tv_centertitle.setText(groupName);//群名字
        tv_right.setText("……");//群设置按钮

        groupId = getIntent().getStringExtra("groupId");

        // Polling begins as soon as the views are set up, before the adapter exists; initData's
        // callback needs that adapter, so initListener must already have run by the time the first
        // response arrives.
        timeThread = new TimeThread();
        timeThread.start();//定时刷新

    }

    @Override
    protected void onRestart() {
        // GroupSettingActivity sets this mark after a successful exit from the group; clearing it
        // before finishing stops a later chat screen from closing itself on the same mark.
        super.onRestart();
        if ("退群".equals(((MyApplication) getApplication()).getSaveMark())) {
            ((MyApplication) getApplication()).setSaveMark(null);
            finish();
        }
    }

    @Override
    public void initListener() {
        // initMessage has to run here, before any list response calls
        // adapter.notifyDataSetChanged.
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_content.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        initMessage();

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing status ends the poller loop after its current sleep, so a poll cannot
                // replace the list while an older page is being loaded.
                status = false;

                // Example: right after initData pageNo is 2, so this requests page 2 and leaves
                // pageNo at 3 for the next pull.
                i = pageNo++;

                if (AddSelfUtils.getAddSelf(i, totalPageCount)) {//判断是否显示加载更多
                    fillData();
                }
                // With no more pages fillData isn't called, so the refresh animation is ended
                // here and polling goes on.
                if (!AddSelfUtils.getAddSelf(i, totalPageCount)) {
                    status = true;
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_robot;
    }

    @Override
    protected void initData() {
        // Always asks for the newest page of 10 messages for this group.
        Map<String, String> data = new HashMap<>();
        data.put("pageNo", "1");
        data.put("pageSize", "10");
        data.put("groupId.id", groupId);//群id
        // This fixed id is sent unchanged by both list requests.
        data.put("messageDetail.id", "999999999999999999");

        OkgosUtils.getInstance().getData("a/messageInfo/getNewMsgRefreshList", data, ChatMessageBean.class, new OkGoListener() {//获取聊天列表数据
            @Override
            public void onResponse(Object response) {
                refreshLayout.refreshComplete();//结束刷新

                ChatMessageBean bean = (ChatMessageBean) response;
                // With no messages the whole pull-to-refresh area is hidden, and the current list
                // is left as it was.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);//隐藏刷新控件
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);

                    message.clear();

                    // Total page count worked out from the server's message count, which bounds
                    // how far pulling down can load.
                    totalPageCount = PageCountUtils.getCount(bean.data.count);//总页码

                    message.addAll(bean.data.list);

                    adapter.notifyDataSetChanged();

                    // Selecting the position one past the last item scrolls the list to the newest
                    // message.
                    lv_listview.setSelection(message.size());
                    pageNo = 2;
                }
            }
        });
    }

    //加载更多时，用
    private void fillData() {
        // Same request as initData except that the page number is i.
        Map<String, String> data = new HashMap<>();
        data.put("pageNo", "" + i);
        data.put("pageSize", "10");
        data.put("groupId.id", groupId);//群id
        data.put("messageDetail.id", "999999999999999999");

        OkgosUtils.getInstance().getData("a/messageInfo/getNewMsgRefreshList", data, ChatMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Nothing here sets status back to true, so polling stays off after an older page
                // loads until the send button starts it again.
                refreshLayout.refreshComplete();

                ChatMessageBean bean = (ChatMessageBean) response;

                // Older messages go in front so the list stays oldest first.
                message.addAll(0, bean.data.list);

                adapter.notifyDataSetChanged();
                // Keeps the view near the newly added messages; for example, after page 2 adds 10
                // messages in front of 10, size is 20 and 20 - (2 - 1) * 10 - 1 = 9, the newest of
                // the added messages.
                lv_listview.setSelection(message.size() - (i - 1) * 10 - 1);
            }
        });
    }

    private void initMessage() {
        // Index 0 uses the received layout and index 1 the sent layout, matching the values
        // getLayoutIndex returns.
        adapter = new MultiCommonAdapter<ChatMessageBean.DataBean.ListBean>(GroupChatActivity.this, message, new int[]{R.layout.item_txt_groupreceived, R.layout.item_txt_send}) {
            @Override
            public void convert(CommonViewHolder helper, ChatMessageBean.DataBean.ListBean item, int position, int layoutType) {
                // Only the received layout shows the sender's name; both show the avatar and the
                // text.
                switch (layoutType) {
                    case 0://回答的内容
                        helper.setCircleImage(GroupChatActivity.this, item.sender.photo, R.id.iv_userhead);
                        helper.setText(R.id.tv_name, item.sender.name);
                        TextMessage(helper, item);
                        break;
                    case 1://点击问题的内容
                        helper.setCircleImage(GroupChatActivity.this, item.sender.photo, R.id.iv_userhead);
                        TextMessage(helper, item);
                        break;
                }
            }

            @Override
            public int getLayoutIndex(ChatMessageBean.DataBean.ListBean item) {
                // An item counts as received only when remarks equals "answer"; every other value
                // uses the sent layout.
                if (item.remarks.equals("answer")) {//回答的内容
                    return 0;
                } else {
                    return 1;//点击问题的内容
                }
            }
        };
        lv_listview.setAdapter(adapter);

    }

    /**
     * 文本消息
     *
     * @param helper
     * @param item
     */
    private void TextMessage(CommonViewHolder helper, ChatMessageBean.DataBean.ListBean item) {
        // Stored text is emoji-encoded by request, so it is decoded before display.
        helper.setText(R.id.tv_chatcontent, EmojiUtils.getEmojiDecode(this, item.messageDetail.content));//聊天内容
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.tv_right:
                openActivity(GroupSettingActivity.class);
                break;
            case R.id.btn_send://发送
                // Polling restarts on every tap if it is not running, even when the input is empty.
                status = true;
                // A thread ends once it sees status false, so it is replaced instead of restarted,
                // because a Java Thread cannot be started twice.
                if (timeThread == null || !timeThread.isAlive()) {
                    timeThread = new TimeThread();
                    timeThread.start();
                }

                String content = et_content.getText().toString().trim();//聊天内容
                if (!TextUtils.isEmpty(content)) {
                    // Blank or whitespace-only input is not sent.
                    request(content);
                }

                break;
            case R.id.et_content:
                et_content.setCursorVisible(true);//显示输入框光标
                break;
            case R.id.iv_voice:
                voice();
                break;
        }

    }

    /**
     * 语音转文字输入
     */
    private void voice() {
        // Speech input runs only after the record permission is granted.
        PermissionUtils.getInstance().getPermission(GroupChatActivity.this, PermissionList.getRecord(), new PermissionListener() {
            @Override
            public void onSucess() {
                // The recognized text goes into the input box; it is not sent until the user taps
                // send.
                SpeechUtils.getTxt(GroupChatActivity.this, et_content);
            }
        });

    }

    /**
     * 定时刷新任务
     */
    public class TimeThread extends Thread {
        /**
         * Loops until status turns false: it sleeps one second, then posts msgKey, so the handler
         * reloads page 1 about once a second.
         */
        @Override
        public void run() {
            super.run();
            // As a do-while, the body runs at least once, so one message may be sent even if
            // status is already false when the thread starts.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // An interrupted sleep is only logged, and the loop carries on while status is
                    // true.
                    e.printStackTrace();
                }
            } while (status);
        }
    }

    //发送聊天信息
    private void request(String content) {
        Map<String, String> data = new HashMap<>();
        data.put("groupId.id", groupId);
        // Emoji are encoded before sending, and TextMessage decodes them again for display.
        data.put("messageDetail.content", EmojiUtils.getEmojiEncode(content));//聊天内容

        OkgosUtils.getInstance().getData("a/messageInfo/save", data, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean bean = (SaveBean) response;
                // On success the input is cleared and page 1 reloaded so the new message appears;
                // on failure the server's message is shown and the input is kept.
                if (bean.status) {
                    et_content.setText("");//清空输入框
                    initData();
                } else {
                    ToastUtils.show(GroupChatActivity.this, bean.message);
                }
            }
        });
    }

    private void openActivity(Class<? extends Activity> openClz) {
        Intent intent = new Intent(this, openClz);
        // The target screen reads groupId from this extra.
        intent.putExtra("groupId", groupId);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the poller loop after its current sleep; removing queued messages below stops any
        // pending reload from running after destroy.
        status = false;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);//关闭计时器
        }
    }
}
