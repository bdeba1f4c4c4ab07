/*
 * Shows one news item from intent extras: the title as plain text, the content rendered as HTML
 * with inline images fetched by HtmlImageGetter, and an optional header image loaded by Glide.
 * Only the back arrow has a listener, and it closes the screen.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

//新闻详情
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView iv_image;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_newsdetails;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_centertitle.setText("详情");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        //Android实现html少量图文混排&加载网络图片
        String content = getIntent().getStringExtra("content");
        // HtmlImageGetter supplies drawables for <img> tags in the content and is given
        // tv_content; a null tag handler leaves unknown tags to Html's default handling.
        tv_content.setText(Html.fromHtml(content, new HtmlImageGetter(this, tv_content), null));

        String img = getIntent().getStringExtra("img");
        // The header image is skipped when the img extra is null or empty.
        if (!TextUtils.isEmpty(img)) {
            // Every "|" is removed from the image string before Glide loads it into iv_image.
            Glide.with(this).load(img.replace("|", "")).into(iv_image);
        }
    }


    @Override
    public void onClick(View v) {
        // No view-id switch is needed because iv_back is the only view registered with this
        // listener.
        finish();
    }
}
