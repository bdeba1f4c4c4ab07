/*
 * Keeps the current loading dialog in a static field. show dismisses any dialog still referenced
 * there before building and showing a new one that can be cancelled. dismis closes whichever
 * dialog was shown last.
 */
package com.melvoto.baselibrary.utils;

import android.content.Context;

import com.melvoto.baselibrary.view.LoadingDialog;

/**
 * 等待加载弹窗工具类
 */

public class LoadingUtils {
    public static LoadingDialog dialog;
    public static void show(Context context,String message){
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new LoadingDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();
            dialog.show();
    }


    public static void dismis(){
        dialog.dismiss();
    }
}
