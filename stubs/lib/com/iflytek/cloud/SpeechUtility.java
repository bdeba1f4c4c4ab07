/*
 * Stand-in for SpeechUtility of the iFlytek speech SDK (com.iflytek.cloud), which no registry here
 * serves. Recognition in the stand-in is typed, so there is no engine to set up: it only makes the
 * one utility object.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
