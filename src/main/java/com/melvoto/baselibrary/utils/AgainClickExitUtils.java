/*
 * Implements press-twice-to-exit through static state shared by every caller. The first call
 * records a timestamp and shows a hint toast. A second call within 2000 ms kills the process.
 */
package com.melvoto.baselibrary.utils;

import android.content.Context;

import com.melvoto.baselibrary.R;

/**
 * 工具类:两次点击推出app，中间间隔处理时间
 */

public class AgainClickExitUtils {
    public static long firstPressTime, secondPressTime;
    public static boolean isPressedBackOnce = false;

    public static void getClickExitAgain(Context context) {
        if (isPressedBackOnce) {
            secondPressTime = System.currentTimeMillis();
            // Example: a first press at t=10000 and a second at t=12500 gives 2500 > 2000, so the
            // second press only restarts the window from now and does not exit.
            if (secondPressTime - firstPressTime > 2000) {//头一次点击和第二次点击的时间间隔大于2秒
                ToastUtils.show(context, R.string.back);
                firstPressTime = System.currentTimeMillis();
                isPressedBackOnce = true;
            } else {
                isPressedBackOnce = false;
                firstPressTime = 0;
                secondPressTime = 0;
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                System.gc();
            }
        } else {
            firstPressTime = System.currentTimeMillis();
            isPressedBackOnce = true;
            ToastUtils.show(context, R.string.back);

        }
    }
}
