/*
 * Fluent setters set the texts and the duration; performClick runs the normal click first and then
 * starts a CountDownTimer that drives both the label and the enabled state. onDestroy must be
 * called when the page goes away so the timer stops touching the view.
 */
package com.melvoto.yantai.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：点击后照常回调点击事件，然后在 lenght 毫秒内不可点击，显示 textAfter 和剩余秒数，
 * 结束后恢复可点击并显示 textBefore。lenght 为 0 时就是普通按钮。
 */
public class LoginButton extends Button {
    private String textBefore = "";
    private String textAfter = "";
    private long lenght;
    private CountDownTimer timer;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        setText(textBefore);
        return this;
    }

    public LoginButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public LoginButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    @Override
    public boolean performClick() {
        // The click listener runs before the button disables itself, so a listener that calls
        // setLenght changes this countdown's length.
        boolean handled = super.performClick();
        if (lenght > 0) {
            startTimer();
        }
        return handled;
    }

    private void startTimer() {
        // Cancels any earlier timer so two countdowns never write the label at once.
        onDestroy();
        setEnabled(false);
        timer = new CountDownTimer(lenght, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds seconds up: 59001 ms left shows 60s and 1 ms shows 1s, so the label never
                // reads 0s before onFinish restores textBefore.
                setText(textAfter + "(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                setText(textBefore);
                setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * 页面销毁时取消倒计时
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
