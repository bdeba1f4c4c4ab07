/*
 * Shows a full-screen launch layout and starts KeepLiveService. After a 2000 ms delay it opens
 * AgreementActivity while the "config" store's isFirst flag is true, which is also its value when
 * unset, and LoginActivity otherwise. The jump goes through a Handler message so onDestroy can
 * cancel it. autoLogin posts the stored session credentials to a/login and picks MainActivity or
 * LoginActivity from the result.
 */
package com.melvoto.yantai.activity.firstactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.yantai.R;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.LoginBean;
import com.melvoto.yantai.live.service.KeepLiveService;
import com.melvoto.yantai.utils.OkgosUtils;
import com.melvoto.yantai.utils.SpUtils;
import com.melvoto.yantai.utilsLive.AEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页面
 */
public class SplashActivity extends Activity {

    public static final int DELAYTIME=101;//延时跳转的消息标识

    //延时处理方法
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==DELAYTIME ){
                if ((boolean) SpUtils.get("config", "isFirst", true)) {
                    openActivity(AgreementActivity.class);//去同意协议界面
                }else {
                    openActivity(LoginActivity.class);//登录界面
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏并全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // When started with FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash finishes at once and skips
        // the service start and the delayed jump.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //异步消息传输
        AEvent.setHandler(new Handler());
        //初始化组件
        initSDK();
        handler.sendEmptyMessageDelayed(DELAYTIME,2000);//延时调取下个界面
    }

    //初始化SDK
    private void initSDK() {
        //启动服务
        startService();
    }

    /**
     * 启动服务
     */
    private void startService() {
        startService(new Intent(this, KeepLiveService.class));
    }

    //自动登录
    private void autoLogin() {
        // Reads the saved account and password from the "session" store, or empty strings if none
        // are saved, and sends them with rememberMe=true. On a true status the returned message is
        // kept as the application's cookie.
        String userName= (String) SpUtils.get("session","account","");
        String passWord= (String) SpUtils.get("session","password","");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("username", userName);
        hashMap.put("password", passWord);
        hashMap.put("rememberMe", "true");
        OkgosUtils.getInstance().
                getData("a/login", hashMap, LoginBean.class, new OkGoListener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        if (bean.status) {
                            MyApplication myApplication = (MyApplication) getApplication();
                            myApplication.setCookie(bean.message);
                            openActivity(MainActivity.class);//主界面
                        } else {
                            openActivity(LoginActivity.class);//登录界面
                        }
                    }
                });
    }

    /* 界面跳转方法
     */
    private void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(SplashActivity.this, activity);
        startActivity(intent);
        overridePendingTransition(R.anim.next_in,R.anim.next_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message keeps the delayed jump from opening another screen after
        // the splash is gone, for example when the user leaves within the 2 seconds.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
