/*
 * Runs a chat-style question screen. The user types or dictates a question, which is posted to
 * a/gxtapp/question/save. On success the whole answer history is reloaded from
 * a/questionAnswer/answerHistoryList and shown in a ListView with two row layouts. The robot list
 * is shared between the adapter built in initMessage and the loader, so initMessage must run
 * before initData calls notifyDataSetChanged on the adapter. Pull-to-refresh and each successful
 * send both go through initData, which replaces the list's contents wholesale rather than
 * appending.
 */
package com.melvoto.yantai.activity.personactivity;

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
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.bean.RobotBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.permission.PermissionListener;
import com.melvoto.yantai.permission.PermissionUtils;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpeechUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人工智能问答窗口
 */
public class RobotAnswerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    /**
     * Backing list of the adapter; it is changed in place (cleared and refilled) so the adapter
     * keeps seeing the same object.
     */
    private List<RobotBean.DataBean.ListBean> robot = new ArrayList<>();
    private ListView lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_send;
    private EditText et_content;
    private MultiCommonAdapter<RobotBean.DataBean.ListBean> adapter;
    private ImageView iv_voice;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_robot;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        // Custom header shown while the pull-to-refresh gesture is in progress.
        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        tv_centertitle.setText("人工智能问答窗口");
        et_content.setCursorVisible(false);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_content.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        // Builds the adapter here, before any load, so initData has an adapter to notify.
        initMessage();
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the full history through the same path as the first load.
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        HashMap<String, String> map = new HashMap<>();
        OkgoUtils.getInstance().getData("a/questionAnswer/answerHistoryList", map, RobotBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Ends the refresh animation first, whether or not the reply has rows.
                refreshLayout.refreshComplete();
                RobotBean bean = (RobotBean) o;
                // An empty history hides the whole refresh layout, list included; the rows already
                // in robot are left as they were.
                if (bean.data.list.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    robot.clear();
                    robot.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                    // Selecting index robot.size(), one past the last row, scrolls the list to its
                    // end so the newest message shows.
                    lv_listview.setSelection(robot.size());
                }
            }
        });
    }

    /**
     * 内部类listview多类型
     */
    private void initMessage() {
        // Layout index 0 is the received bubble and 1 is the sent bubble; getLayoutIndex below
        // picks between them for each item.
        adapter = new MultiCommonAdapter<RobotBean.DataBean.ListBean>(this, robot, new int[]{R.layout.item_txt_received, R.layout.item_txt_send}) {
            @Override
            public void convert(CommonViewHolder holder, RobotBean.DataBean.ListBean item, int position, int viewType) {
                switch (viewType) {
                    // Answer rows show only text.
                    case 0:
                        TextMessage(holder, item);
                        break;
                    case 1:
                        // Sent rows also load the asker's photo from createBy into the round head
                        // image.
                        holder.setCircleImage(RobotAnswerActivity.this, item.createBy.photo, R.id.iv_userhead);
                        TextMessage(holder, item);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public int getLayoutIndex(RobotBean.DataBean.ListBean item) {
                // Rows whose remarks equal answer use the received layout; every other value
                // counts as a sent question.
                if (item.remarks.equals("answer")) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };
        lv_listview.setAdapter(adapter);
    }

    /**
     * 渲染显示文字
     *
     * @param holder
     * @param item
     */
    private void TextMessage(CommonViewHolder holder, RobotBean.DataBean.ListBean item) {
        // Both kinds of row display the question field; an empty one is replaced by a fixed
        // message saying no answer is known yet and it is still learning.
        if (!TextUtils.isEmpty(item.question)){
            holder.setText(R.id.tv_chatcontent, item.question);
        }else {
            holder.setText(R.id.tv_chatcontent, "暂时没有该问题的答案，我正在学习中……");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.et_content:
                et_content.setCursorVisible(true);
                break;
            case R.id.btn_send:
                String str = et_content.getText().toString().trim();
                // Blank or whitespace-only input is ignored without any message, and nothing is
                // sent.
                if (!TextUtils.isEmpty(str)) {
                    request(str);
                }

                break;
            case R.id.iv_voice:
                voice();
                break;
            default:
                break;
        }
    }

    private void voice() {
        // Only a success callback is given: once the record permission is granted, speech
        // recognition fills et_content.
        PermissionUtils.getInstance().getPermission(RobotAnswerActivity.this, PermissionList.getRecord(), new PermissionListener() {
            @Override
            public void onSucess() {
                SpeechUtils.getTxt(RobotAnswerActivity.this, et_content);
            }
        });
    }

    private void request(String str) {
        Map<String, String> map = new HashMap<>();
        map.put("question", str);
        OkgosUtils.getInstance().getData("a/gxtapp/question/save", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean = (SaveBean) o;
                if (bean.status) {
                    // Clears the input only after the server accepts the question, so a failed
                    // send keeps the text for retry; the history is then reloaded to show the new
                    // exchange.
                    et_content.setText("");
                    initData();
                } else {
                    ToastUtils.show(RobotAnswerActivity.this, bean.message);
                }
            }
        });
    }
}
