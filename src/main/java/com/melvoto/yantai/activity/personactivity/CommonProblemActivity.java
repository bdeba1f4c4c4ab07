/*
 * Runs a chat-style help assistant: the user types or dictates a question, request posts it, and
 * on success the input is cleared and the whole history is fetched again. History entries go into
 * one list shown by a two-layout adapter, with answers on the received layout and every other
 * entry on the sent layout with the author photo. Pull-to-refresh also reloads the history, and
 * tapping an entry whose HTML holds an image opens it in LookActivity.
 */
package com.melvoto.yantai.activity.personactivity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.melvoto.baselibrary.richtext.HtmlImageGetter;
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
 * 常见问题
 */
public class CommonProblemActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back,iv_voice;
    private TextView tv_centertitle;
    private ListView lv_listview;
    private EditText et_content;
    private Button btn_send;
    private MultiCommonAdapter<RobotBean.DataBean.ListBean> adapter;
    /**
     * Backing list handed to the adapter in initMessage; initData refills it in place so the
     * adapter keeps seeing the same instance.
     */
    private List<RobotBean.DataBean.ListBean> robot = new ArrayList<>();
    private RefreshLayout refreshLayout;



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

        tv_centertitle.setText("操作助手");
        // The cursor stays hidden until the edit box is tapped, after which onClick turns it on.
        et_content.setCursorVisible(false);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_content.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        lv_listview.setOnItemClickListener(this);

        // Builds the adapter before the refresh listener can trigger initData, whose response
        // calls adapter.notifyDataSetChanged.
        initMessage();

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        HashMap<String, String> params = new HashMap<>();
        OkgoUtils.getInstance().getData("a/helpAnswer/helpHistoryList", params, RobotBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                // Stopped first so the pull indicator ends in both branches below.
                refreshLayout.refreshComplete();
                RobotBean bean = (RobotBean) response;

                // An empty history hides the whole list area and keeps the old entries in robot
                // instead of clearing them.
                if (bean.data.list.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    robot.clear();
                    robot.addAll(bean.data.list);
                    adapter.notifyDataSetChanged();
                    // Passing the size, one past the last index, aims the list at its end so the
                    // newest message is in view.
                    lv_listview.setSelection(robot.size());
                }
            }
        });
    }

    /**
     * 聊天信息显示
     */
    private void initMessage() {
        adapter = new MultiCommonAdapter<RobotBean.DataBean.ListBean>(this, robot,
                new int[]{ R.layout.item_txt_received, R.layout.item_txt_send}) {
            @Override
            public void convert(CommonViewHolder holder, RobotBean.DataBean.ListBean item, int poistion, int layoutIndex) {
                // layoutIndex is the position in the layout array given above: 0 is
                // item_txt_received and 1 is item_txt_send.
                switch (layoutIndex) {
                    case 0:
                        CommonProblemActivity.this.setText(holder, item);
                        break;
                    case 1:
                        holder.setCircleImage(CommonProblemActivity.this, item.createBy.photo, R.id.iv_userhead);
                        CommonProblemActivity.this.setText(holder, item);
                        break;
                }
            }

            @Override
            public int getLayoutIndex(RobotBean.DataBean.ListBean mainListBean) {
                // Only remarks equal to "answer" pick the received layout, and any other value
                // picks the sent one; remarks must not be null, since equals is called on it.
                return mainListBean.remarks.equals("answer") ? 0 : 1;
            }
        };
        lv_listview.setAdapter(adapter);
    }

    /**
     * 显示文本消息
     */
    private void setText(CommonViewHolder holder, RobotBean.DataBean.ListBean item) {
        // Both layouts read their text from question; an empty or null value shows a fixed
        // fallback line instead.
        if (TextUtils.isEmpty(item.question)) {
            holder.setText(R.id.tv_chatcontent, "暂时没有该问题的答案，我正在学习中……");

        } else {
            TextView tv_chatcontent = (TextView) holder.getView(R.id.tv_chatcontent);
            // Html.fromHtml asks this getter for a drawable for each img tag, and the getter is
            // tied to this same TextView.
            HtmlImageGetter imageGetter = new HtmlImageGetter(this, tv_chatcontent);
            tv_chatcontent.setText(Html.fromHtml(item.question, imageGetter, null));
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
                // The text is trimmed first, so input made only of spaces is ignored and nothing
                // is sent.
                String content = et_content.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    request(content);
                }
                break;
            case R.id.iv_voice:
                voice();
                break;
        }
    }

    private void voice() {
        // The record permission must be granted before speech input starts; only then is
        // et_content handed to SpeechUtils.
        PermissionUtils.getInstance().getPermission(this, PermissionList.getRecord(), new PermissionListener() {
            @Override
            public void onSucess() {
                SpeechUtils.getTxt(CommonProblemActivity.this, et_content);
            }
        });
    }

    /**
     * 请求机器人答案
     */
    private void request(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("question", content);
        OkgosUtils.getInstance().getData("a/gxtapp/questionHelp/save", map,
                SaveBean.class, new OkGoListener() {
                    @Override
                    public void onResponse(Object response) {
                        SaveBean bean = (SaveBean) response;
                        // On success the input is cleared and the history reloaded so the new
                        // question and its answer appear; otherwise the server's message is shown
                        // and the typed text stays for another try.
                        if (bean.status) {
                            et_content.setText("");
                            initData();
                        } else {
                            ToastUtils.show(CommonProblemActivity.this, bean.message);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into robot. Only non-empty HTML containing an <img
        // tag opens LookActivity, and the raw HTML is passed as the content extra.
        String content = robot.get(position).question;
        if (!TextUtils.isEmpty(content) && content.contains("<img")){
            Intent intent = new Intent(this, LookActivity.class);
            intent.putExtra("content", content);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_robot;
    }
}
