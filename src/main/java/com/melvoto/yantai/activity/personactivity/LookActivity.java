/*
 * Shows one HTML string, passed as the "content" extra, in a read-only view, loading its inline
 * images through HtmlImageGetter; the back button only closes the screen.
 */
package com.melvoto.yantai.activity.personactivity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public class LookActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_content;
    private TextView tv_centertitle;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_content = findViewById(R.id.tv_content);
        tv_centertitle = findViewById(R.id.tv_centertitle);

        tv_centertitle.setText("详情");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        tv_content.setText(Html.fromHtml(content, new HtmlImageGetter(this, tv_content), null));
    }

    /**
     * iv_back is the only view given this listener, so any click here finishes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_solut;
    }

}
