/*
 * Keeps an activity's content visible above the soft keyboard by resizing the first child of
 * android.R.id.content. assistActivity attaches a global layout listener. On each layout pass, the
 * visible window bottom is compared with its last value, and when it has changed, the child's
 * height is set either to that visible height or to the full root height. The helper instance is
 * kept alive only by the listener it registers.
 */
package com.melvoto.baselibrary.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 *  处理编辑框弹出时上推问题
 */

public class EditTextUtils {
    public static void assistActivity(Activity activity) {
        new EditTextUtils(activity);
    }
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private EditTextUtils(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 2000 and a visible bottom of 1200 give a difference of
            // 800, which is above 2000/4 = 500, so the child height becomes 1200; a difference of
            // 100 sets it back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        //从虚拟屏幕窗口获得可见的显示大小
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom);
    }
}
