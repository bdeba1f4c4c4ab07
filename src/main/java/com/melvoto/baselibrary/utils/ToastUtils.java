package com.melvoto.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.melvoto.baselibrary.toast.MyToastUtils;

/**
 * 吐司提示工具类
 */
public class ToastUtils {
    public static void show(Context context, String message) {
        if (context == null) {
            show(message);
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 无上下文时使用 MyToastUtils.init 保存的应用上下文
     */
    public static void show(String message) {
        MyToastUtils.show(message);
    }
}
