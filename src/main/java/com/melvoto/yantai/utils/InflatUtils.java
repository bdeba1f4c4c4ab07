package com.melvoto.yantai.utils;

import android.view.View;

import com.melvoto.yantai.application.MyApplication;

/**
 * Inflates a layout with the application context and no parent.
 */
public class InflatUtils {

    public static View inflate(int layoutId) {
        return View.inflate(MyApplication.mContext, layoutId, null);
    }
}
