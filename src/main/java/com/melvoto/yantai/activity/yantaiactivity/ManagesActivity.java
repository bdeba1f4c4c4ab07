/*
 * Static menu of six tiles, each opening SuperActivity with a different category string in the
 * "type" extra; the back arrow closes the screen. Views are bound in initView and wired in
 * initListener, and all navigation happens in onClick.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

//督导管理
public class ManagesActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    /**
     * Six tiles, each mapped in onClick to one category string.
     */
    private LinearLayout ll_one, ll_two, ll_three, ll_four, ll_five, ll_six;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_manage;
    }

    /**
     * Nothing to load: the menu is fixed and every target is decided in onClick.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_four = (LinearLayout) findViewById(R.id.ll_four);
        ll_five = (LinearLayout) findViewById(R.id.ll_five);
        ll_six = (LinearLayout) findViewById(R.id.ll_six);
        tv_centertitle.setText("督导管理");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        ll_four.setOnClickListener(this);
        ll_five.setOnClickListener(this);
        ll_six.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tile case builds a fresh Intent to SuperActivity that differs only in the "type"
        // string; adding a tile needs a view id case here and a listener in initListener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_one:
                Intent intentone = new Intent(this, SuperActivity.class);
                // The category text is passed exactly as written, so SuperActivity receives this
                // literal string as its "type" extra.
                intentone.putExtra("type","苹果产业高质量发展");
                startActivity(intentone);
                break;
            case R.id.ll_two:
                Intent intenttwo = new Intent(this, SuperActivity.class);
                intenttwo.putExtra("type","老龄、郁闭果园改造");
                startActivity(intenttwo);
                break;
            case R.id.ll_three:
                Intent intentthree = new Intent(this, SuperActivity.class);
                intentthree.putExtra("type","苹果专业合作社建设");
                startActivity(intentthree);
                break;
            case R.id.ll_four:
                Intent intentfour = new Intent(this, SuperActivity.class);
                intentfour.putExtra("type","苹果示范园区建设");
                startActivity(intentfour);
                break;
            case R.id.ll_five:
                Intent intentfive = new Intent(this, SuperActivity.class);
                intentfive.putExtra("type","苹果精深加工企业建设");
                startActivity(intentfive);
                break;
            case R.id.ll_six:
                Intent intentsix = new Intent(this, SuperActivity.class);
                intentsix.putExtra("type","烟台苹果体验店建设");
                startActivity(intentsix);
                break;
        }
    }
}
