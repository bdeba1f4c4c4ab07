/*
 * Lets a user set a new password for the account identified by the number, type and name extras
 * this screen was started with. initData reads those extras and wires the two show-password
 * toggles. The save button validates the input and, if it passes, posts the new password with the
 * three extras to f/gxtapp/updateUserByIdCard. The server's message is shown either way, and the
 * screen closes only on success.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.PasswordUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码页面
 */
public class ResetActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_newpassword;
    private EditText et_entrypassword;
    private CheckBox cb_shows;
    private CheckBox cb_showy;
    private Button bt_save;
    /**
     * Filled from the starting Intent in initData. An absent extra leaves the field null, and it
     * goes into the request as is; number is sent under the key vl.
     */
    private String number;
    private String type;
    private String name;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        et_newpassword = findViewById(R.id.et_newpassword);
        et_entrypassword = findViewById(R.id.et_entrypassword);
        cb_shows = findViewById(R.id.cb_shows);
        cb_showy = findViewById(R.id.cb_showy);
        bt_save = findViewById(R.id.bt_save);
        tv_centertitle.setText("重置密码");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        bt_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //初始化密码显示逻辑
        PasswordUtils.getPassword(cb_shows,et_newpassword);
        PasswordUtils.getPassword(cb_showy,et_entrypassword);
        //获取身份证
        number = getIntent().getStringExtra("number");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back just finishes, returning to whichever screen started this one.
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_save:
                save();
                break;
        }
    }

    /**
     * The rules match registration: trimmed input, at least 6 characters, and an exact match with
     * the confirmation. The first failing check shows a toast and stops before any request.
     */
    private void save() {
        //新设密码
        String setPassword = et_newpassword.getText().toString().trim();
        if (TextUtils.isEmpty(setPassword)){
            ToastUtils.show(ResetActivity.this,"请输入新设密码!");
            return;
        }
        if (setPassword.length()<6){
            ToastUtils.show(ResetActivity.this,"新设密码长度至少是6位!");
            return;
        }
        //再次输入
        String entryPassword = et_entrypassword.getText().toString().trim();
        if (TextUtils.isEmpty(entryPassword)){
            ToastUtils.show(ResetActivity.this,"请输入确认密码!");
            return;
        }
        if (!setPassword.equals(entryPassword)){
            ToastUtils.show(ResetActivity.this,"新设密码与确认密码不一致!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("password",setPassword);
        params.put("vl",number);
        params.put("name",name);
        params.put("type",type);
        // The loading indicator appears only after validation passes, so a rejected form never
        // shows it.
        LoadingUtils.show(this,"数据保存中，请稍候……");
        OkgoUtils.getInstance()
                .getData("f/gxtapp/updateUserByIdCard", params, SaveBean.class, new OkGoListener<SaveBean>() {
                    @Override
                    public void onResponse(SaveBean bean) {
                        if (bean.status){
                            ToastUtils.show(ResetActivity.this,bean.message);
                            finish();
                        }else {
                            ToastUtils.show(ResetActivity.this,bean.message);
                        }
                    }
                });
    }
}
