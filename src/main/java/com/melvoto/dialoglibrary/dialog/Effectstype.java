/*
 * Entrance animations for a dialog view. Each constant builds its own Animation in getAnimation,
 * and start applies the duration and plays it on the view.
 */
package com.melvoto.dialoglibrary.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 对话框弹出时的动画效果
 */
public enum Effectstype {
    Shake {
        @Override
        Animation getAnimation(View view) {
            // 左右晃动
            TranslateAnimation animation = new TranslateAnimation(0, view.getResources().getDisplayMetrics().density * 10, 0, 0);
            // Five cycles over the duration move the view back and forth across 10dp, which gives
            // the shake.
            animation.setInterpolator(new CycleInterpolator(5));
            return animation;
        }
    };

    abstract Animation getAnimation(View view);

    /**
     * duration is in milliseconds, and a new Animation is built on each call.
     */
    void start(View view, int duration) {
        Animation animation = getAnimation(view);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
