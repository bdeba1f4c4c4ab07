/*
 * Stand-in for StarLog of the rtc sdk (com.selrobex.starrtcsdk.core.utils): writes to the Android log.
 */
package com.selrobex.starrtcsdk.core.utils;

import android.util.Log;

public class StarLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
