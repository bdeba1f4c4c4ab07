/*
 * Runs an Android CountDownTimer that writes the whole seconds left into textView each second and
 * calls the listener once when time is up.
 */
package com.melvoto.yantai.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.melvoto.baselibrary.listenner.CompleteListener;

/**
 * 倒计时：shows the seconds left in textView each second, then calls onComplete.
 */
public class CountdownUtils {

    public static CountdownUtils getInstance() {
        // Each call makes a fresh instance, and each getTimer starts an independent timer. Nothing
        // here can cancel one.
        return new CountdownUtils();
    }

    public void getTimer(long millis, final TextView textView, final CompleteListener listener) {
        new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so a tick with 4,999 ms left shows 4秒.
                textView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                listener.onComplete();
            }
        }.start();
    }
}
