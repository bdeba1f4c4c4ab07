/*
 * Runs a one-to-one chat with the user whose id, name and photo arrive in the launching intent. A
 * background TimeThread posts a message to mHandler every second. While the status flag is true,
 * the handler calls initData, which replaces the list with the newest page. Pulling down loads
 * older pages through fillData and clears status so polling does not overwrite them. Tapping send
 * turns polling back on, starting a new thread if the old one has ended, and request posts the
 * text.
 */
package com.melvoto.yantai.activity.talkactivity;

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

public class SingleChatActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_voice;
    private TextView tv_centertitle;
    private ListView lv_listview;
    private List<ChatMessageBean.DataBean.ListBean> message = new ArrayList<>();
    private MultiCommonAdapter<ChatMessageBean.DataBean.ListBean> adapter;
    /**
     * pageNo starts at 2 because page 1 is what initData loads. initData resets it to 2 whenever
     * it gets messages, and each pull copies it into currentPage and then advances it, so
     * successive pulls fetch pages 2, 3, 4 and so on.
     */
    private int totalPageCount, pageNo = 2, currentPage;//总页数  下一页页码  当前请求的页码
    private RefreshLayout refreshLayout;
    private Button btn_send;
    private EditText et_content;
    /**
     * userId and photo belong to the other party and are read from the intent. userId is sent as
     * "accepter.userId" in every request, and photo is shown on received messages.
     */
    private String userId, photo;

    public static final int msgKey = 1;
    /**
     * Read by both the polling thread and the main thread: the thread keeps looping only while it
     * is true, and the handler reloads only while it is true.
     */
    private boolean status = true;
    private TimeThread timeThread;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_robot;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        lv_listview = findViewById(R.id.lv_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_send = findViewById(R.id.btn_send);
        et_content = findViewById(R.id.et_content);
        iv_voice = findViewById(R.id.iv_voice);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        // The cursor stays hidden until the field is tapped, when onClick turns it on.
        et_content.setCursorVisible(false);
        et_content.setHint("聊一聊……");
        String name = getIntent().getStringExtra("name");
        tv_centertitle.setText(name);
        userId = getIntent().getStringExtra("userId");
        photo = getIntent().getStringExtra("photo");
        timeThread = new TimeThread();
        timeThread.start();
    }

    /**
     * Sleeps first, then posts msgKey, then checks status, so it always sends at least one message
     * and ends about a second after status turns false. An interrupt is printed and the loop goes
     * on.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey;  //消息(一个整型值)
                    mHandler.sendMessage(msg);// 每隔1秒发送一个msg给mHandler
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (status);
        }
    }


    /**
     * Created on the main thread with no looper given, so it uses the main looper; handleMessage
     * therefore runs on the UI thread and can start requests that update views.
     */
    private Handler mHandler = new Handler() {
        // 重写消息处理函数
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgKey:
                    // The status check drops ticks that arrive after a pull-to-refresh or
                    // onDestroy has cleared the flag.
                    if (status) initData();
                    break;
            }
        }
    };

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_content.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        initMessage();
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing status stops the handler from reloading and lets the polling thread's
                // loop end, so older messages prepended by fillData are not replaced by page 1.
                // Status becomes true again only on the branch below or on a send tap.
                status = false;
                // Example: after initData pageNo is 2, so the first pull requests page 2 and
                // leaves pageNo at 3.
                currentPage = pageNo++;
                // A fetch happens only when getAddSelf allows it. Otherwise the header is closed
                // at once and polling goes on.
                if (AddSelfUtils.getAddSelf(currentPage, totalPageCount))
                    fillData();
                if (!AddSelfUtils.getAddSelf(currentPage, totalPageCount)) {
                    status = true;
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Always fetches page 1 with 10 messages per page and replaces the whole list, so older
        // pages loaded by fillData are dropped on the next tick that runs.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("accepter.userId", userId);
        map.put("messageDetail.id", "999999999999999999");
        OkgosUtils.getInstance().getData("a/messageInfo/getNewMsgRefreshList", map, ChatMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                refreshLayout.refreshComplete();
                ChatMessageBean bean = (ChatMessageBean) o;
                // A zero count hides the chat list area; totalPageCount and pageNo are updated
                // only when messages come back.
                if (bean.data.count == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    message.clear();
                    totalPageCount = PageCountUtils.getCount(bean.data.count);
                    message.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                    lv_listview.setSelection(message.size());
                    // Resetting pageNo makes the next pull start again from page 2, to match the
                    // fresh page 1 just loaded.
                    pageNo = 2;
                }
            }
        });
    }

    /**
     * 加载更早的消息
     */
    private void fillData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + currentPage);
        map.put("pageSize", "" + 10);
        map.put("accepter.userId", userId);
        map.put("messageDetail.id", "999999999999999999");
        OkgosUtils.getInstance().getData("a/messageInfo/getNewMsgRefreshList", map, ChatMessageBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                refreshLayout.refreshComplete();
                ChatMessageBean bean = (ChatMessageBean) o;
                // Older messages are inserted ahead of those already shown.
                message.addAll(0, bean.data.list);
                adapter.notifyDataSetChanged();
                // Keeps the view near where the user was. With full pages of 10, loading page 2
                // onto 10 messages gives a size of 20 and a selection of (20 - 10) - 1 = 9, the
                // last of the newly loaded rows; page 3 gives (30 - 20) - 1 = 9 again.
                lv_listview.setSelection((message.size() - ((currentPage - 1) * 10)) - 1);
            }
        });
    }

    /**
     * 聊天布局数据
     * 布局0: 为接受消息
     * 布局1: 为发送消息
     */
    private void initMessage() {
        lv_listview.setAdapter(adapter = new MultiCommonAdapter<ChatMessageBean.DataBean.ListBean>
                (this, message, new int[]{R.layout.item_txt_received, R.layout.item_txt_send}) {
            @Override
            public void convert(CommonViewHolder holder, ChatMessageBean.DataBean.ListBean item, int position, int layoutIndex) {
                switch (layoutIndex) {
                    case 0:
                        // Received rows use the photo from the intent; sent rows use the photo
                        // carried on the message's sender.
                        holder.setCircleImage(SingleChatActivity.this, photo, R.id.iv_userhead);
                        TextMessage(holder, item);//文本聊天
                        break;
                    case 1:
                        holder.setCircleImage(SingleChatActivity.this, item.sender.photo, R.id.iv_userhead);
                        TextMessage(holder, item);//文本聊天
                        break;
                }
            }

            @Override
            public int getLayoutIndex(ChatMessageBean.DataBean.ListBean item) {
                int layoutIndex = 1;//0:接收，1:发送
                // Only a remarks value of "answer" selects the received layout; every other value
                // is treated as sent.
                if (item.remarks.equals("answer")) {
                    layoutIndex = 0;
                }
                return layoutIndex;
            }
        });
    }

    /**
     * 显示文本消息
     */
    private void TextMessage(CommonViewHolder holder, ChatMessageBean.DataBean.ListBean item) {

        // request stores content emoji-encoded, so it is decoded here before display.
        holder.setText(R.id.tv_chatcontent, EmojiUtils.getEmojiDecode(this, item.messageDetail.content));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_send:
                // Polling restarts on every tap if it is not running, even when the text is empty
                // and nothing is sent.
                status = true;
                // A thread that has already ended cannot be started again, so a new TimeThread
                // replaces it.
                if (timeThread == null || !timeThread.isAlive()) {
                    timeThread = new TimeThread();
                    timeThread.start();
                }
                String content = et_content.getText().toString().trim();
                // Only text that is still non-empty after trimming is sent.
                if (!TextUtils.isEmpty(content)) request(content);
                break;
            case R.id.et_content:
                et_content.setCursorVisible(true);
                break;
            case R.id.iv_voice:
                voice();
                break;
        }
    }

    /**
     * 语音识别需要权限
     */
    private void voice() {
        // Speech input runs only after the record permission is granted; SpeechUtils.getTxt is
        // then given et_content.
        PermissionUtils.getInstance().getPermission(this, PermissionList.getRecord(), new PermissionListener() {
            @Override
            public void onSucess() {
                SpeechUtils.getTxt(SingleChatActivity.this, et_content);
            }
        });
    }

    /**
     * 发送消息
     * @param content   消息内容
     */
    private void request(String content) {
        // Sends the text to the chat partner in emoji-encoded form. On success the input is
        // cleared and initData reloads page 1 at once, instead of waiting for the next tick; on
        // failure the server message is shown and the text stays in the field.
        Map<String, String> map = new HashMap<>();
        map.put("accepter.userId", userId);
        map.put("groupId.id", "");
        map.put("messageDetail.content", EmojiUtils.getEmojiEncode(content));
        OkgosUtils.getInstance().getData("a/messageInfo/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                if (bean.status) {
                    et_content.setText("");
                    initData();
                } else {
                    ToastUtils.show(SingleChatActivity.this, bean.message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing status ends the polling loop after its current sleep, and removing all
        // callbacks and messages drops ticks already queued. A tick posted after this point is
        // ignored by the status check in handleMessage.
        status = false;
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }
}
