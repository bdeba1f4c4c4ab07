/*
 * Displays a handled complaint's title and result text taken from the starting Intent, with a back
 * button that closes the screen.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public class DealDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_title;
    private TextView tv_content;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_newsdetails;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        tv_centertitle.setText("处理结果");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        tv_title.setText(title);

        String content = intent.getStringExtra("content");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either case
        // shows the "暂无" placeholder instead of a blank area.
        if (TextUtils.isEmpty(content)) {
            tv_content.setText("暂无");
        } else {
            tv_content.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered, so any click reaching here closes the screen.
        finish();
    }
}
