package com.melvoto.yantai.utils;

import android.util.Log;

/**
 * Debug log: d writes only when init turned DEBUG on.
 */
public class MLog {
    public static boolean DEBUG = false;
    private static String TAG = "MLog";

    public static void init(boolean debug, String tag) {
        DEBUG = debug;
        TAG = tag;
    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }
}
