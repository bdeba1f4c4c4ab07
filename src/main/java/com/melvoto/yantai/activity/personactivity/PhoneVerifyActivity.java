/*
 * Signs a user in with an SMS code. requestSmsCode checks the phone number, and for the "normal"
 * login type also that it equals the bound mobile, then starts a 120-second countdown on the
 * request button and asks the server to send a code. save sends the phone and code for validation.
 * On success, the NORMAL intent extra chooses between logging in with the account and password
 * passed in, or registering the phone with a random password through RequestSave. Both paths end
 * in loginToPhone, which stores the session, user type and account, then opens MainActivity and
 * finishes.
 */
package com.melvoto.yantai.activity.personactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.RegexUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.BaseActivity;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.AddressBean;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.view.LoginButton;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_centertitle;
    private EditText et_phonenumber, et_verifynum,et_newpassword;
    private LoginButton btn_vefifyLogin;
    private TextView login_request_code_btn;
    /**
     * Set from the REMEMBERME extra only on the NORMAL path; on the registration path it stays "",
     * so no password is stored.
     */
    private String rememberMe = "";
    /**
     * Created in initListener, so requestSmsCode relies on initListener having run first;
     * onDestroy cancels it.
     */
    private TimeCount time;


    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_centertitle = findViewById(R.id.tv_centertitle);
        et_phonenumber = findViewById(R.id.et_phonenumber);
        et_verifynum = findViewById(R.id.et_verifynum);

        tv_centertitle.setText("手机验证码登录");
        login_request_code_btn = findViewById(R.id.login_request_code_btn);
        btn_vefifyLogin = findViewById(R.id.btn_vefifyLogin);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // 120000 ms in total with a tick every 1000 ms, so the label counts down about 120 times
        // before onFinish.
        time = new TimeCount(120000, 1000);
        login_request_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        btn_vefifyLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                break;
            case R.id.btn_vefifyLogin:
                save();
                break;
        }
    }

    /**
     * Countdown that locks the request button while it runs and re-enables it, restyled, when it
     * finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //修改按钮的属性
            login_request_code_btn.setClickable(false);
            login_request_code_btn.setTextColor(Color.GRAY);
            login_request_code_btn.setTextSize(14);
            // Integer division truncates the seconds: 119400 ms remaining shows "119s 后重试".
            login_request_code_btn.setText(millisUntilFinished / 1000 + "s 后重试");
        }

        @Override
        public void onFinish() {
            //重新给Button设置文字
            login_request_code_btn.setText("重新获取");
            login_request_code_btn.setClickable(true);//点击事件使能;
            //设置字体大小
            login_request_code_btn.setTextSize(15);
            //设置按钮文字颜色
            login_request_code_btn.setTextColor(Color.parseColor("#3AB87B"));
        }
    }


    private void requestSmsCode() {
        String phonenumber = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber)) {
            ToastUtils.show(this, "请输入个人手机号码!");
            return;
        }
        if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
            ToastUtils.show(this, "手机号码格式不正确！");
            return;
        }
        // Only for login type "normal" must the number equal the mobile held by the application
        // object; other types accept any well-formed number.
        if (((MyApplication) getApplication()).getLoginType().equals("normal")){
            if (!phonenumber.equals(((MyApplication) getApplication()).getMobile())){
                ToastUtils.show(this,"手机号码不正确，请联系系统管理员更正已绑定的手机号码!");
                return;
            }
        }
        // The countdown starts once the local checks pass, before the server replies.
        time.start();

        Map<String, String> map = new HashMap<>();
        map.put("phone", phonenumber);
        OkgosUtils.getInstance().getData("f/gxtapp/sendMsg", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LoginBean loginBean = (LoginBean) response;
                ((MyApplication)getApplication()).setCookie(loginBean.data.session);
                if (loginBean.status){
                    overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
                }else{
                    ToastUtils.show(PhoneVerifyActivity.this,loginBean.data.message);
                }
            }
        });
    }

    private void save() {
        String phonenumber = et_phonenumber.getText().toString().trim();
        // Only the phone number is validated here; the code is sent exactly as typed.
        String verifyNum = et_verifynum.getText().toString().trim();
        if (TextUtils.isEmpty(phonenumber)) {
            ToastUtils.show(this, "请输入个人手机号码!");
            return;
        }
        if (!RegexUtils.MatchPhoneNumber(phonenumber) && !RegexUtils.MatchTel(phonenumber)) {
            ToastUtils.show(this, "手机号码格式不正确！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("phone", phonenumber);
        map.put("verifyNum", verifyNum);
        LoadingUtils.show(this, "数据提交中，请稍候……");
        OkgoUtils.getInstance().getData("f/gxtapp/valiCode", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LoginBean loginBean = (LoginBean) response;
                if (loginBean.status) {
                    Intent getIntent = getIntent();
                    String type = "";
                    // If the NORMAL extra is missing, type stays "" and the registration branch is
                    // taken.
                    if (getIntent.getStringExtra("NORMAL") != null) {
                        type = getIntent.getStringExtra("NORMAL");
                    }
                    // For "true", the account and password passed in by the caller are used to log
                    // in directly.
                    if (type.equals("true")) {
                        rememberMe = getIntent.getStringExtra("REMEMBERME");
                        loginToPhone(getIntent.getStringExtra("ACCOUNT"), getIntent.getStringExtra("PASSWORD"));
                    } else {
                        RequestSave(phonenumber);
                    }
                } else {
                    ToastUtils.show(PhoneVerifyActivity.this, loginBean.data.message);
                }
            }
        });
    }

    private void RequestSave(String phonenumber) {
        LoadingUtils.show(this, "数据保存中，请稍候……");
        // A fresh password is made on each call. It is sent to register the account and then
        // reused at once for the login, so the user never types it.
        String newpassword = generatePassword();
        Map<String, String> map = new HashMap<>();
        // The phone number fills the id, loginName, name and mobile fields alike.
        map.put("id", phonenumber);
        map.put("loginName", phonenumber);
        map.put("name", phonenumber);
        map.put("password", newpassword);
        map.put("mobile", phonenumber);
        map.put("role.remarks", "role.other");
        OkgoUtils.getInstance().getData("f/register/phoneSave", map, AddressBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                AddressBean addressBean = (AddressBean) response;
                if (addressBean.status) {
                    loginToPhone(phonenumber, newpassword);
                } else {
                    ToastUtils.show(PhoneVerifyActivity.this, addressBean.message);
                }
            }
        });
    }

    /**
     * Builds 16 characters, each drawn with SecureRandom from a 56-character set: 24 uppercase
     * letters, 24 lowercase letters and the digits 2 to 9, leaving out look-alikes. That gives
     * 56^16 possible results.
     */
    private static String generatePassword() {
        final String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private void loginToPhone(String username, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);

        OkgoUtils.getInstance().getData("a/login", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object response) {
                LoginBean loginBean = (LoginBean) response;
                if (loginBean.status) {
                    ((MyApplication) getApplication()).setCookie(loginBean.data.session);
                    //获取用户类型
                    ((MyApplication) getApplication()).setUserType(loginBean.data.roleNames);
                    // The account is always saved. The password is saved only when rememberMe
                    // equals "true", otherwise ""; writing the comparison as "true".equals also
                    // handles a null REMEMBERME extra.
                    SpUtils.put("session", "account", username);
                    SpUtils.put("session", "password", "true".equals(rememberMe) ? password : "");
                    // openActivity starts MainActivity with the forward animation and finishes
                    // this screen.
                    openActivity(MainActivity.class);
                } else {
                    ToastUtils.show(PhoneVerifyActivity.this, loginBean.message);
                }
            }
        });
    }

    private void openActivity(Class<? extends Activity> activity) {
        startActivity(new Intent(PhoneVerifyActivity.this, activity));
        //开启动画
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
        //结束当前页面
        finish();
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from changing the button after the activity is gone; the
        // check covers a destroy before initListener ran.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phoneverify;
    }
}
