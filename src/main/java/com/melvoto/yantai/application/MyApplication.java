/*
 * Acts as the process-wide Application object. At start-up it sets up multidex, the OkGo and toast
 * libraries, logging, saved settings and the HTTP helper. It also keeps a set of string fields
 * that other code reads and writes through plain getters and setters. attachBaseContext runs first
 * and installs MultiDex; onCreate then stores the static context, configures the libraries,
 * initialises MLog, loads the MySettings preferences and finally initialises HttpUtils. The string
 * fields live only in memory on this instance, so they start as null in each new process and
 * nothing here saves them.
 */
package com.melvoto.yantai.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.lzy.okgo.OkGo;
import com.melvoto.baselibrary.toast.MyToastUtils;
import com.melvoto.yantai.base.MySettings;
import com.melvoto.yantai.mvp.http.url_main.HttpUtils;
import com.melvoto.yantai.utils.MLog;

import java.util.Map;

public class MyApplication extends Application{
    /**
     * Assigned in onCreate, so it is null for any code that reads it before onCreate has run,
     * including during attachBaseContext.
     */
    public static Context mContext;
    public static Map<String, Long> map;

    /**
     * None of these fields is validated: each starts as null, and its setter stores whatever
     * string it is given, including null.
     */
    private String cookie;
    private String headMark;
    private String loginType;
    private String Longitude;
    private String Latitude;

    private String frontAndverso;

    private String CurrentUserId;
    private String UserInfoId;
    private String admin;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getHeadMark() {
        return headMark;
    }

    public void setHeadMark(String headMark) {
        this.headMark = headMark;
    }

    public String getFrontAndverso() {
        return frontAndverso;
    }

    public void setFrontAndverso(String frontAndverso) {
        this.frontAndverso = frontAndverso;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    private String saveMark;
    private String serveAndpurchase;
    public String getSaveMark() {
        return saveMark;
    }

    public void setSaveMark(String saveMark) {
        this.saveMark = saveMark;
    }

    public String getServeAndpurchase() {
        return serveAndpurchase;
    }

    public void setServeAndpurchase(String serveAndpurchase) {
        this.serveAndpurchase = serveAndpurchase;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getUserInfoId() {
        return UserInfoId;
    }

    public void setUserInfoId(String userInfoId) {
        UserInfoId = userInfoId;
    }

    private String ItemMark;

    public String getItemMark() {
        return ItemMark;
    }

    public void setItemMark(String itemMark) {
        ItemMark = itemMark;
    }


    public String getCurrentUserId() {
        return CurrentUserId;
    }

    private String AppArea;

    private String gkMark;
    private String channelId;
    private String userType;
    private String mobile;
    private String sort;
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    private String limit;
    public String getLimit() {
        return limit;
    }
    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAppArea() {
        return AppArea;
    }

    public void setAppArea(String appArea) {
        AppArea = appArea;
    }

    public void setCurrentUserId(String currentUserId) {
        CurrentUserId = currentUserId;
    }

    public String getGkMark() {
        return gkMark;
    }

    public void setGkMark(String gkMark) {
        this.gkMark = gkMark;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Runs after mContext is set, so anything it starts can already reach the static context.
        initConfigure();
        application = this;

        // MLog is initialised before upDataHttpUtil, which passes MLog.DEBUG to HttpUtils, so that
        // flag is read only after init has run.
        MLog.init(true, "SJY");
        initialize();
        upDataHttpUtil();

    }

    private void upDataHttpUtil() {
        HttpUtils.getInstance().init(this, MLog.DEBUG);
    }

    private void initialize() {
        MySettings mySettings = MySettings.getInstance();
        // appContext is assigned before readPref, so MySettings already has this context when it
        // reads its preferences.
        mySettings.appContext = this;
        mySettings.readPref();

    }

    private static MyApplication application;


    private void initConfigure() {
        // The VM policy step runs only on API level 24 (N) and above and is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A builder with nothing enabled produces a VM policy with no detections or penalties,
            // and setting it replaces whatever VM policy the process had before.
            StrictMode.setVmPolicy(builder.build());
        }
        // OkGo and the toast helper both receive this Application as their context, and they are
        // set up before MLog and HttpUtils in onCreate.
        OkGo.getInstance().init(this);
        MyToastUtils.init(this);

            initTbs();


    }

    private void initTbs() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs after super.attachBaseContext because it needs the attached base
        // context. It also runs before onCreate, so classes in secondary dex files can be loaded
        // by the time start-up code uses them.
        MultiDex.install(this);
    }

}
