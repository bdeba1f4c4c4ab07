/*
 * Checks a user for password recovery by name and phone number. save validates the inputs and
 * sends them to the server with type "mobile". On success it opens ResetActivity with the same
 * values and closes this screen; if the check fails, the server message is shown.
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
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: MobileActivity.java</p>
 * <p>Description: 通过手机号码找回界面</p>
 */
public class MobileActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_name;
    private EditText et_phonenumber;
    private Button bt_step;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mobile;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_centertitle = (TextView) findViewById(R.id.tv_centertitle);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        bt_step = (Button) findViewById(R.id.bt_step);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_step:
                save();
                break;
        }
    }

    private void save() {
        // Name and phone are final so the response callback can put them into the intent.
        final String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "请输入个人姓名!");
            return;
        }
        final String phone = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入个人手机号码!");
            return;
        }
        // The number is accepted if either RegexUtils.MatchPhoneNumber or MatchTel matches it, and
        // rejected only when both fail.
        if (!RegexUtils.MatchPhoneNumber(phone) && !RegexUtils.MatchTel(phone)) {
            ToastUtils.show(this, "手机号码格式不正确！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("vl", phone);
        map.put("name", name);
        map.put("type", "mobile");
        // Loading is shown only after validation, so the early returns above have nothing to
        // dismiss.
        LoadingUtils.show(MobileActivity.this, "数据保存中，请稍候……");
        // vl and name are sent together with type "mobile", and ResetActivity receives the same
        // three values.
        OkgoUtils.getInstance().getData("f/gxtapp/cheakUserByIdCard", map, SaveBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                SaveBean bean = (SaveBean) object;
                if (bean.status) {
                    Intent intent = new Intent(MobileActivity.this, ResetActivity.class);
                    intent.putExtra("number", phone);
                    intent.putExtra("name", name);
                    intent.putExtra("type", "mobile");
                    startActivity(intent);
                    // Finishing here means back from ResetActivity skips this form.
                    finish();
                } else {
                    ToastUtils.show(MobileActivity.this, bean.message);
                }
            }
        });
    }
}
