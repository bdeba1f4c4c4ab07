/*
 * Shows a complaint's title and its reply content, both passed in as Intent extras. The reply is
 * treated as HTML and rendered into tv_content, and HtmlImageGetter supplies any embedded images.
 * A missing or empty reply shows 暂无 instead, and the only action is going back.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

/**
 * 投诉查看回复处理内容
 */

public class ReplysActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    private TextView tv_title;
    private TextView tv_content;

    private TextView tv_centertitle;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        tv_centertitle = findViewById(R.id.tv_centertitle);

        tv_centertitle.setText("回复内容");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        String replyContent = getIntent().getStringExtra("replyContent");
        // A null or empty reply falls back to the 暂无 text instead of being parsed.
        if (TextUtils.isEmpty(replyContent)) {
            tv_content.setText("暂无");
        } else {
            // Parsed as HTML with HtmlImageGetter bound to tv_content for img tags, and no custom
            // tag handler.
            tv_content.setText(Html.fromHtml(replyContent, new HtmlImageGetter(this, tv_content), null));
        }
    }

    @Override
    protected int getLayoutResId() {
        // Layout shared under the name activity_solut.
        return R.layout.activity_solut;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }
}
