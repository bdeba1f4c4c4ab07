/*
 * Builds and shows a pest warning dialog whose message is read from the application object at the
 * moment getMessage runs, so the text must be stored before the call.
 */
package com.melvoto.yantai.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvoto.baselibrary.listenner.ClickListener;
import com.melvoto.yantai.application.MyApplication;

/**
 * 病虫害预警：shows the warning text the caller stored with MyApplication.setSaveMark. "查看详情"
 * calls the listener, "关闭" only closes.
 */
public class WarnUtils {

    public static WarnUtils getInstance() {
        return new WarnUtils();
    }

    public void getMessage(Context context, final ClickListener clickListener) {
        // The dialog stays cancelable, so back presses or outside taps close it without calling
        // the listener; MyApplication.mContext must hold the MyApplication instance or the cast
        // throws.
        new AlertDialog.Builder(context)
                .setTitle("病虫害预警")
                .setMessage(((MyApplication) MyApplication.mContext).getSaveMark())
                .setNegativeButton("关闭", null)
                .setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickListener.onClick();
                    }
                })
                .show();
    }
}
