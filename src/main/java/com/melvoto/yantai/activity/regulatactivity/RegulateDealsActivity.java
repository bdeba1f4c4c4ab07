/*
 * Shows one supervision complaint item passed in through intent extras and, while its status is
 * the pending value, lets the user write a reply and submit it. initView uses the status extra to
 * decide whether the reply box is focusable and whether the top-right text reads save. initData
 * fills the views from the other extras. onClick and save post the reply and, on success, set the
 * application save mark to the success string and close the screen. RegulateListActivity reads
 * that mark in onRestart to reload its list.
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

public class RegulateDealsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_centertitle, tv_right, tv_title, tv_classify, tv_content;
    private ImageView iv_back;
    private EditText et_suggest;
    /**
     * Server id of the item, taken from the itemId extra in initData and sent as the id parameter
     * by save.
     */
    private String itemId;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        tv_content = (TextView) findViewById(R.id.tv_content);
        et_suggest = (EditText) findViewById(R.id.et_suggest);
        tv_centertitle.setText("监管");

        // The status extra must be present, since equals is called on it directly. Only the
        // pending value makes the reply editable and shows the save text; every other status
        // leaves the right text empty and the box unfocusable.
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
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        String content = getIntent().getStringExtra("content");
        tv_content.setText(content);
        String replyContent = getIntent().getStringExtra("replyContent");
        // A previous reply, if any, is shown in the box, where it is read-only for non-pending
        // items because initView turned focusability off.
        et_suggest.setText(replyContent);
        String classify = getIntent().getStringExtra("classify");
        tv_classify.setText(classify);
        itemId = getIntent().getStringExtra("itemId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Status is checked again because the right text view keeps its click listener
                // even when its text is empty, so taps on finished items do nothing.
                if ("待处理".equals(getIntent().getStringExtra("status"))) {
                    save();
                }
                break;
        }
    }

    private void save() {
        String reply = et_suggest.getText().toString().trim();
        // A reply of only whitespace trims to empty and is rejected with a toast before any
        // request is sent.
        if (TextUtils.isEmpty(reply)) {
            ToastUtils.show(this, "请填写回复处理内容!");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", itemId);
        // The new status sent is always the fixed completed value, whatever the reply says.
        map.put("status", "处理完成");
        map.put("replyContent", reply);
        LoadingUtils.show(this, "数据保存中，请稍候……");

        OkgoUtils.getInstance().getData("a/problemComplaint/updateStatus", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                SaveBean saveBean = (SaveBean) response;

                if (saveBean.status) {
                    ((MyApplication) getApplication()).setSaveMark("成功");
                    finish();
                } else {
                    // On failure the screen stays open and shows the server's message, so the user
                    // can retry.
                    ToastUtils.show(RegulateDealsActivity.this, saveBean.message);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deals;
    }
}
