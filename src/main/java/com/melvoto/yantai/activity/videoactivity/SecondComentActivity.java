/*
 * Reply screen for a single comment: it lists replies for the item id taken from the Intent and
 * lets the user post a new reply. Pull-to-refresh and a successful post both re-run initData,
 * which shows a loading indicator, queries the comment list by id and ends the refresh animation
 * when the response arrives. Posting sends the video id, the reply target id and the emoji-encoded
 * text. On success it sets a save mark on MyApplication, clears the input and reloads.
 */
package com.melvoto.yantai.activity.videoactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.pulltorefresh.MyRefreshHeader;
import com.melvoto.baselibrary.pulltorefresh.RefreshLayout;
import com.melvoto.baselibrary.utils.EmojiUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.adapter.ReplyAdapter;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.ReplyBean;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondComentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_listnum;
    private ListViewUtils lv_listview;
    private RefreshLayout refreshLayout;
    private Button btn_send;
    private EditText et_content;
    private String itemId;
    /**
     * Shared with ReplyAdapter, which is created in initListener; the list is never reassigned.
     */
    private List<ReplyBean> reply=new ArrayList<>();
    private ReplyAdapter adapter;
    private String videoId;
    private String replyId;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView)findViewById(R.id.tv_centertitle);
        tv_listnum = (TextView)findViewById(R.id.tv_listnum);
        lv_listview = (ListViewUtils)findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        btn_send = (Button)findViewById(R.id.btn_send);
        et_content = (EditText)findViewById(R.id.et_content);

        refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
        // The cursor stays hidden until the user taps the field, which the et_content case in
        // onClick handles.
        et_content.setCursorVisible(false);
        // itemId keys the list query, while videoId and replyId are only used when posting a
        // reply.
        itemId = getIntent().getStringExtra("itemId");
        replyId = getIntent().getStringExtra("replyId");
        videoId = getIntent().getStringExtra("videoId");
        tv_centertitle.setText("回复");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_content.setOnClickListener(this);

        adapter = new ReplyAdapter(this, reply);
        lv_listview.setAdapter(adapter);

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses the full initial load rather than a separate path.
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        LoadingUtils.show(this, "数据加载中，请稍候……");
        Map<String, String> parames = new HashMap<>();
        parames.put("id", itemId);
        OkgoUtils.getInstance().getData("a/videoComment/listData", parames, ReplyBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                // Runs on every response, so the pull header is released whether the load came
                // from a pull or from a post.
                refreshLayout.refreshComplete();
                ReplyBean bean=(ReplyBean)o;
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coments;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_send:
                String content = et_content.getText().toString().trim();
                // Input is trimmed first, so text made only of spaces sends nothing.
                if (!TextUtils.isEmpty(content)) {
                    request(content);
                }
                break;

            case R.id.et_content:
                et_content.setCursorVisible(true);
                break;

        }
    }

    private void request(String content) {
        Map<String, String> parames = new HashMap<>();
        parames.put("video.id", videoId);
        parames.put("replyId", replyId);
        // Content is encoded with EmojiUtils before it goes into the request; the raw text is
        // never sent.
        parames.put("reviewContent", EmojiUtils.getEmojiEncode(content));
        OkgosUtils.getInstance().getData( "a/videoComment/save", parames, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object o) {
                SaveBean bean=(SaveBean)o;
                if(bean.status){
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    et_content.setText("");
                    initData();
                }else{
                    // On failure the input is kept for another attempt and the server's message is
                    // shown.
                    ToastUtils.show(SecondComentActivity.this, bean.message);
                }

            }
        });
    }
}
