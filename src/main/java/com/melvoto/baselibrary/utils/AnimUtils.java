/*
 * Wraps a single float ValueAnimator. setValueAnimator must come first, because the listener
 * methods and startAnimator all act on the animator it creates. Listeners are then added and the
 * animation is started.
 */
package com.melvoto.baselibrary.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * 数值动画：setValueAnimator 后添加监听，再 startAnimator
 */
public class AnimUtils {
    private ValueAnimator valueAnimator;

    /**
     * Each call makes a new animator, so listeners added before it are not carried over.
     */
    public void setValueAnimator(float from, float to, long duration) {
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
    }

    public void addUpdateListener(final UpdateListener listener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat produces Float values, so the cast matches the animator made in
                // setValueAnimator.
                listener.progress((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * endUpdate runs when the animation finishes; AnimatorListenerAdapter leaves the other
     * callbacks empty.
     */
    public void addEndListner(final EndListener listener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.endUpdate(animation);
            }
        });
    }

    /**
     * Animates from the from value to the to value over the given duration, in milliseconds.
     */
    public void startAnimator() {
        valueAnimator.start();
    }

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }
}
