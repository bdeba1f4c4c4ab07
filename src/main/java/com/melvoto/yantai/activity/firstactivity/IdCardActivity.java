/*
 * Starts password recovery by identity card. The user enters a name and an ID number, which are
 * checked locally and then sent to the cheakUserByIdCard endpoint. On a true status it opens
 * ResetActivity with the number, the name and type "idCard" as extras, then finishes. Otherwise it
 * shows the server's message and the form stays open.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.IdCardInputUtils;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：身份证找回密码
 */
public class IdCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_name;
    private EditText et_idcard;
    private Button bt_step;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_idcard;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        bt_step = (Button) findViewById(R.id.bt_step);

        IdCardInputUtils.getIdCard(this, et_idcard);
        tv_centertitle.setText("找回密码");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        bt_step.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                // This back path plays no custom transition, unlike the other screens.
                finish();
                break;
            case R.id.bt_step:
                save();
                break;
        }

    }

    //保存
    private void save() {
        //校验名称
        final String name = et_name.getText().toString().trim();
        // Checks run in order: empty name, empty ID, then ID format. Each stops at the first
        // failure with a toast, so no request is sent for bad input.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入个人姓名!");
            return;
        }

        //获取身份证号
        final String idcard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            ToastUtils.show(this, "请输入个人身份证号!");
            return;
        }

        //校验身份证
        if (!RegexUtils.MatchIdCard(idcard)) {
            ToastUtils.show(this, "身份证号格式不正确！");
            return;
        }

        // The ID goes under the key "vl" with a fixed type of "idCard". name and idcard are final
        // so the response callback can pass them on.
        Map<String, String> params = new HashMap<>();
        params.put("vl", idcard);
        params.put("name", name);
        params.put("type", "idCard");
        LoadingUtils.show(this, "数据保存中，请稍候……");
        OkgoUtils.getInstance().getData("f/gxtapp/cheakUserByIdCard", params, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object obj) {
                SaveBean json = (SaveBean) obj;
                // Success opens ResetActivity with the same values sent to the server, and finish
                // removes this form from the back stack.
                if (json.status) {
                    Intent intent = new Intent(IdCardActivity.this, ResetActivity.class);
                    intent.putExtra("number", idcard);
                    intent.putExtra("name", name);
                    intent.putExtra("type", "idCard");
                    startActivity(intent);
                    finish();
                } else {
                    // A false status shows the server's message and leaves the form filled for
                    // another try.
                    ToastUtils.show(IdCardActivity.this, json.message);
                }
            }
        });
    }
}
