/*
 * Shows a complaint's title, phone, content and an optional picture taken from Intent extras, and
 * posts a reply that marks the complaint 处理完成. After a successful post it sets the shared "成功"
 * save mark and finishes, so the list screen that opened it can reload when it restarts. A failed
 * post leaves the screen open and shows the server's message.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.GlideUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复处理界面
 */

public class ReplyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    private TextView tv_title;
    private TextView tv_phone;
    private TextView tv_content;
    private ImageView iv_image;

    private TextView tv_centertitle;
    private TextView tv_right;

    private EditText et_content;

    //获取数据
    private String id;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_phone = findViewById(R.id.tv_phone);
        tv_content = findViewById(R.id.tv_content);
        iv_image = findViewById(R.id.iv_image);

        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_right = findViewById(R.id.tv_right);

        et_content = findViewById(R.id.et_content);

        tv_centertitle.setText("投诉处理");
        tv_right.setText("保存");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        String telephone = getIntent().getStringExtra("telephone");
        tv_phone.setText(telephone);
        String content = getIntent().getStringExtra("content");
        tv_content.setText(content);
        String picture = getIntent().getStringExtra("picture");
        // A null or empty picture hides the image view; otherwise GlideUtils loads it into the
        // view.
        if (TextUtils.isEmpty(picture)) {
            iv_image.setVisibility(View.GONE);
        } else {
            iv_image.setVisibility(View.VISIBLE);
            GlideUtils.showImage(this, picture, iv_image);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reply;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void save() {
        String content = et_content.getText().toString().trim();
        // Saving is blocked until a non-blank reply is entered.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入回复处理内容!");
            return;
        }
        // The request always sets status to 处理完成 together with the complaint id and the reply
        // text.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("replyContent", content);
        map.put("status", "处理完成");

        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("a/problemComplaint/updateStatus", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean saveBean = (SaveBean) object;
                // Only a true status counts as saved; anything else keeps the user here to retry.
                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");//标记保存成功，列表界面返回时刷新
                    finish();//关闭
                } else {
                    // The server's message explains why the save did not go through.
                    ToastUtils.show(ReplyActivity.this, saveBean.message);
                }
            }
        });
    }
}
