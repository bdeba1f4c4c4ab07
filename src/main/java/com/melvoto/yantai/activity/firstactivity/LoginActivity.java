/*
 * Lets a user sign in with an account and password, send a WeChat authorization request, go to
 * phone login, register, or recover a password. initData restores the saved account and, if it was
 * remembered, the password. Text watchers enable the login button only while both fields hold
 * non-blank text. Login validates the fields and records the remember choice in rememberMe.
 * requestLogin then posts the credentials and, on success, fills MyApplication with the session,
 * role, limit, mobile and login type before opening MainActivity with the same credentials as
 * extras.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melvoto.baselibrary.listenner.MyTextWatcher;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.baselibrary.utils.PopupUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.baselibrary.utils.VersionUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.personactivity.PhoneVerifyActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.utils.MLog;
import com.melvoto.yantai.utils.OkgoUtils;
import com.melvoto.yantai.utils.PasswordUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.view.LoginButton;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: LoginActivity.java</p>
 * <p>Description: 登录界面</p>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_count;
    private EditText et_password;
    private CheckBox cb_show;
    private CheckBox cb_password;
    private LoginButton bt_login;
    private LoginButton btnWxLogin;
    private LoginButton btnPhoneLogin;
    private TextView tv_register;
    private TextView tv_forget;
    private TextView tv_version;

    /**
     * Holds "true" or "false" once Login has run; requestLogin and openActivityNormal both read
     * it, so Login must set it before either is called.
     */
    private String rememberMe = "";
    /**
     * Options for the recovery popup; select compares the chosen text with the first entry, so
     * editing that string here means editing it there as well.
     */
    private String[] mold = {"通过身份证号找回", "通过手机号码找回"};

    public static final String WX_APPID = "YOUR_WX_APP_ID"; //微信id
    public static final String WX_APPSecret = "YOUR_WX_APP_SECRET"; //微信appscect
    /**
     * Static, so it is shared by every instance of this activity, and each wxLogin call replaces
     * it with a new API object.
     */
    public static IWXAPI WXapi;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        et_count = (EditText) findViewById(R.id.et_count);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_password = (CheckBox) findViewById(R.id.cb_password);
        cb_show = (CheckBox) findViewById(R.id.cb_show);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_version = (TextView) findViewById(R.id.tv_version);
        bt_login = (LoginButton) findViewById(R.id.bt_login);
        btnWxLogin = (LoginButton) findViewById(R.id.btnWxLogin);
        btnPhoneLogin = (LoginButton) findViewById(R.id.btnPhoneLogin);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        // The cursor stays hidden until the account field is tapped, and onClick then turns it
        // back on.
        et_count.setCursorVisible(false);
        tv_version.setText("当前版本：V" + VersionUtils.getVersionName(this));
    }

    @Override
    public void initListener() {
        et_count.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        btnWxLogin.setOnClickListener(this);
        btnPhoneLogin.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        et_count.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                // Any change to the account empties the password, including the restore in
                // initData, so a remembered password must be set after the account.
                et_password.setText("");
                if (TextUtils.isEmpty(et_count.getText().toString().trim()) || TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    bt_login.setEnabled(false);
                } else {
                    bt_login.setEnabled(true);
                }
            }
        });
        et_password.addTextChangedListener(new MyTextWatcher() {
            @Override
            protected void onAfterTextChanged() {
                if (TextUtils.isEmpty(et_count.getText().toString().trim()) || TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    bt_login.setEnabled(false);
                } else {
                    bt_login.setEnabled(true);
                }
            }
        });
        PasswordUtils.getPassword(cb_show, et_password);
    }

    @Override
    protected void initData() {
        // Sets isFirst to false in the "config" store each time this screen initialises its data.
        SpUtils.put("config", "isFirst", false);
        bt_login.setTextAfter("登录").setTextBefore("登录").setLenght(10000);
        btnWxLogin.setTextAfter("微信登录").setTextBefore("微信登录").setLenght(10000);
        btnPhoneLogin.setTextAfter("手机登录").setTextBefore("手机登录").setLenght(10000);

        // The account is restored first because setting it fires the account watcher, which clears
        // the password field; if the two setText calls were reversed, the restored password would
        // be wiped at once.
        String account = (String) SpUtils.get("account", "user_account", "");
        et_count.setText(account);
        String password = (String) SpUtils.get("password", "user_password", "");
        // A stored password means remember-me was on at the last login, so the box is checked
        // again.
        if (!TextUtils.isEmpty(password)) {
            et_password.setText(password);
            cb_password.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_count:
                et_count.setCursorVisible(true);
                break;
            case R.id.bt_login:
                Login();
                break;
            case R.id.btnWxLogin:
                wxLogin();
                break;
            case R.id.btnPhoneLogin:
                openActivityPhone(PhoneVerifyActivity.class);
                break;
            case R.id.tv_register:
                register();
                break;
            case R.id.tv_forget:
                select();
                break;
        }
    }


    /**
     * 微信登录
     */
    public void wxLogin() {
        MLog.d("wxLogin");
        WXapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_LOGIN_APP_ID", true);  //在微信开放平台申请的app id
        WXapi.registerApp("YOUR_WX_LOGIN_APP_ID"); //跟上面那个app id 一样
        // If the app is not installed, no authorization request is sent and the user only sees a
        // toast.
        boolean isAgrr = WXapi.isWXAppInstalled();
        if (!isAgrr) {
            ToastUtils.show(this, "请先安装微信app");
            return;
        }
        // Asks for the user-info scope; the SDK returns the state value along with the
        // authorization result.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        WXapi.sendReq(req);

        // The user type is set as soon as the request is sent, not after authorization succeeds.
        MyApplication mApp = (MyApplication) getApplication();
        mApp.setUserType("其他");
    }

    private void select() {
        PopupUtils.getInstance().getData(this, "", mold, new PopItemListener() {
            @Override
            public void onSelected(int position, String selected) {
                // The choice is matched by its text: the ID-card option opens IdCardActivity, and
                // every other choice opens MobileActivity.
                if (selected.equals("通过身份证号找回")) {
                    startActivity(new Intent(LoginActivity.this, IdCardActivity.class));
                } else {
                    startActivity(new Intent(LoginActivity.this, MobileActivity.class));
                }
            }
        });
    }

    private void register() {
        startActivity(new Intent(this, GuideRegisterActivity.class));
    }

    private void Login() {
        // The loading dialog appears before validation, so each early return below has to dismiss
        // it.
        LoadingUtils.show(this, "身份认证中，请稍候……");
        String account = et_count.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The account is saved before it is checked, so even an empty value overwrites the stored
        // one.
        SpUtils.put("account", "user_account", account);
        if (TextUtils.isEmpty(account)) {
            System.out.println("==========请输入账号==========");
            ToastUtils.show(this, "请输入账号!");
            LoadingUtils.dismis();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            System.out.println("==========请输入密码==========");
            ToastUtils.show(this, "请输入密码!");
            LoadingUtils.dismis();
            return;
        }
        // When the box is checked, the password is kept under "password" and rememberMe becomes
        // "true". Otherwise the "password" store is cleared, so the next initData restores no
        // password and leaves the box unchecked.
        if (cb_password.isChecked()) {
            SpUtils.put("password", "user_password", password);
            rememberMe = "true";
        } else {
            SpUtils.clear("password");
            rememberMe = "false";
        }
        requestLogin(account, password);
    }

    /**
     * Sends username, password and rememberMe to a/login; bean.status decides success, and on
     * failure the server message is shown.
     */
    private void requestLogin(final String account, final String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("password", password);
        map.put("rememberMe", rememberMe);
        OkgoUtils.getInstance().getData("a/login", map, LoginBean.class, new OkGoListener() {
            @Override
            public void onResponse(Object object) {
                LoginBean bean = (LoginBean) object;
                if (bean.status) {
                    MyApplication mApp = (MyApplication) getApplication();
                    // The session and role data are kept on the application object, where later
                    // screens can read them.
                    mApp.setCookie(bean.data.session);
                    mApp.setUserType(bean.data.roleNames);
                    mApp.setLimit(bean.data.cjquery);
                    mApp.setMobile(bean.data.mobile);
                    mApp.setLoginType("normal");
                    SpUtils.put("session", "account", account);
                    // The password is stored under "session" only when remember-me is on;
                    // otherwise an empty string replaces any earlier value.
                    SpUtils.put("session", "password", "true".equals(rememberMe) ? password : "");
                    // Remarks are written only when they are non-empty, so a value stored earlier
                    // survives an empty reply.
                    if (bean.data.remarks != null && !"".equals(bean.data.remarks)) {
                        SpUtils.put("session", "remarks", bean.data.remarks);
                    }
                    // This screen is not finished, so MainActivity opens on top of it.
                    openActivityNormal(MainActivity.class);
                } else {
                    ToastUtils.show(LoginActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * Opens the target with the next_in/next_out transition and finishes this screen, so back does
     * not return here.
     */
    private void openActivity(Class<? extends Activity> targetActivityClass) {
        startActivity(new Intent(this, targetActivityClass));
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
        finish();
    }

    /**
     * Clears the login type and sends an empty NORMAL extra, which tells the target this is not a
     * password login; this screen stays open.
     */
    private void openActivityPhone(Class<? extends Activity> targetActivityClass) {
        Intent intent = new Intent(this, targetActivityClass);
        MyApplication mApp = (MyApplication) getApplication();
        mApp.setLoginType("");
        intent.putExtra("NORMAL", "");
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    private void openActivityNormal(Class<? extends Activity> targetActivityClass) {
        Intent intent = new Intent(this, targetActivityClass);
        intent.putExtra("NORMAL", "true");
        // The account and password are read from the fields again at this point, not taken from
        // the values that were sent to the server.
        intent.putExtra("ACCOUNT", et_count.getText().toString().trim());
        intent.putExtra("PASSWORD", et_password.getText().toString().trim());
        intent.putExtra("REMEMBERME", rememberMe);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in, R.anim.next_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each LoginButton gets its own onDestroy call after the activity's.
        bt_login.onDestroy();
        btnWxLogin.onDestroy();
        btnPhoneLogin.onDestroy();
    }
}
