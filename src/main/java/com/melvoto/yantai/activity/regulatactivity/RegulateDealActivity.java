/*
 * Shows one submitted report and, while its status is "待处理", lets the user enter a reply and mark
 * it done. Title, content, any existing reply, the record id and the status all come from intent
 * extras. initView sets the editability and the right-hand label from status, initData fills the
 * views, and save sends the id, a fixed status "处理完成" and the reply to
 * "a/problemComplaint/updateStatus". Success sets the application's save mark to "成功" and closes
 * the screen; failure toasts the server message.
 */
package com.melvoto.yantai.activity.regulatactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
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
 * 监管上报处理
 */

public class RegulateDealActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle, tv_right, tv_title, tv_content;
    private EditText et_suggest;

    /**
     * Record id from the "itemId" extra, sent as "id"; null if the extra is absent.
     */
    private String itemId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deal;
    }

    /**
     * Writes into tv_title, tv_content and et_suggest, so it depends on initView having assigned
     * them first.
     */
    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        String content = getIntent().getStringExtra("content");
        tv_content.setText(content);

        String replyContent = getIntent().getStringExtra("replyContent");
        et_suggest.setText(replyContent);

        itemId = getIntent().getStringExtra("itemId");
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        et_suggest = (EditText) findViewById(R.id.et_suggest);

        tv_centertitle.setText("监管");
        // status must be non-null here, since equals is called on it. Any value other than "待处理"
        // blanks the save label and makes the reply box non-focusable, so the record is read-only.
        String status = getIntent().getStringExtra("status");
        if (status.equals("待处理")) {
            tv_right.setText("保存");
            et_suggest.setFocusable(true);
        } else {
            tv_right.setText("");
            et_suggest.setFocusable(false);
        }


    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_right:
                // The status is checked again because tv_right keeps its click listener even when
                // its text is blank; the constant-first equals also tolerates a null extra.
                if ("待处理".equals(getIntent().getStringExtra("status"))) {
                    save();
                }
                break;
        }
    }

    private void save() {
        String suggest = et_suggest.getText().toString().trim();
        if (TextUtils.isEmpty(suggest)) {
            ToastUtils.show(this, "请填写回复处理内容!");
            return;
        }

        // Example: a pending record with itemId "12" and reply "已联系" sends id 12, status 处理完成 and
        // replyContent 已联系; the status value is fixed, not read from the screen.
        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        map.put("status", "处理完成");
        map.put("replyContent", suggest);

        LoadingUtils.show(this, "数据保存中，请稍候……");

        OkgoUtils.getInstance().getData("a/problemComplaint/updateStatus", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {

                SaveBean sb = (SaveBean) object;
                if (sb.status) {
                    ((MyApplication)getApplication()).setSaveMark("成功");

                    finish();

                } else {
                    ToastUtils.show(RegulateDealActivity.this, sb.message);
                }

            }
        });


    }
}
