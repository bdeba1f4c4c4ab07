/*
 * A toast that needs no caller context. init stores the application context once, and show uses
 * it, so init must run before the first show.
 */
package com.melvoto.baselibrary.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局吐司：在 Application 中 init 后，无需传入上下文即可提示
 */
public class MyToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context means no Activity is held by the static field.
        appContext = context.getApplicationContext();
    }

    public static void show(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}
