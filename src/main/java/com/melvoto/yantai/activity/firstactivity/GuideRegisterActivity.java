/*
 * Shows the registration notice screen. The back icon and the system back key finish it; register
 * opens RegisterActivity and then finishes it.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.yantai.R;

/**
 * 功能：注册指引
 */
public class GuideRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_zcxz;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("注册须知");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only iv_back is given this listener, so any click that reaches here closes the screen.
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    //注册
    public void register(View v) {
        // Takes a View so it can serve as a click handler. It opens registration with the forward
        // transition and removes this notice from the back stack.
        startActivity(new Intent(this, RegisterActivity.class));
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
        finish();
    }

}
