package com.melvoto.yantai.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings: appContext is set by MyApplication, then readPref opens the settings file.
 */
public class MySettings {
    private static final MySettings INSTANCE = new MySettings();

    public Context appContext;
    public SharedPreferences pref;

    public static MySettings getInstance() {
        return INSTANCE;
    }

    public void readPref() {
        pref = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
