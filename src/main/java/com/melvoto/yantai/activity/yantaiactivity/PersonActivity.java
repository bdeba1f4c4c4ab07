/*
 * Displays a person's name, ID number, address, administrative-penalty flag and blacklist flag,
 * each read from Intent extras and shown after a fixed Chinese label. The screen makes no
 * requests, and its only action is the back button.
 */
package com.melvoto.yantai.activity.yantaiactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;

/**
 * 查看个人信息界面
 */

public class PersonActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private TextView tv_name;
    private TextView tv_idCard;
    private TextView tv_address;
    private TextView tv_punish;
    private TextView tv_dishonest;

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_name = findViewById(R.id.tv_name);
        tv_idCard = findViewById(R.id.tv_idCard);
        tv_address = findViewById(R.id.tv_address);
        tv_punish = findViewById(R.id.tv_punish);
        tv_dishonest = findViewById(R.id.tv_dishonest);

        tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("个人信息");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Plain string concatenation, so a missing extra is shown as the text "null" after its
        // label.
        String name = getIntent().getStringExtra("name");
        tv_name.setText("姓名：" + name);
        String idCard = getIntent().getStringExtra("idCard");
        tv_idCard.setText("身份证号：" + idCard);
        String address = getIntent().getStringExtra("address");
        tv_address.setText("地址：" + address);
        String punish = getIntent().getStringExtra("punish");
        tv_punish.setText("是否有行政处罚信息：" + punish);
        String dishonest = getIntent().getStringExtra("dishonest");
        tv_dishonest.setText("是否有列入严重违法失信个人名单（黑名单）信息 ：" + dishonest);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view wired to this listener.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }
}
