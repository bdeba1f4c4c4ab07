/*
 * Shows one question and its answer, both passed in through the starting Intent: the question
 * extra becomes the plain title, and the answer extra is parsed as HTML with HtmlImageGetter
 * supplying its images into tv_content.
 */
package com.melvoto.yantai.activity.personactivity;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.richtext.HtmlImageGetter;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

/**
 * 问题详情界面
 */
public class SolutionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_centertitle,tv_title,tv_content;
    private ImageView iv_back;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_solut;
    }

    @Override
    public void initView() {
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_content=(TextView)findViewById(R.id.tv_content);
        tv_centertitle=(TextView)findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("问题详情");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //设置标题
        String title=getIntent().getStringExtra("question");
        tv_title.setText(title);
        //设置内容
        String str=getIntent().getStringExtra("answer");
        // Html.fromHtml turns tags into styled text; with a null tag handler, tags it does not
        // recognise are dropped.
        tv_content.setText(Html.fromHtml(str,new HtmlImageGetter(this,tv_content),null));
    }
    @Override
    public void onClick(View v) {
        // Closes without the pre_in/pre_out animation used by the other screens.
        finish();
    }
}
