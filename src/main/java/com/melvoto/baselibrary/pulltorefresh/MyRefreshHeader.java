/*
 * A text header for pull-to-refresh. RefreshLayout drives it through setState with one of four
 * constants: the hidden state removes it from layout, and the other three show it with a matching
 * prompt.
 */
package com.melvoto.baselibrary.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新头部：显示下拉、释放、刷新中的提示，平时隐藏
 */
public class MyRefreshHeader extends TextView {
    static final int STATE_HIDDEN = 0;
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;

    public MyRefreshHeader(Context context) {
        super(context);
        // 12dp of vertical padding in pixels; at density 3 this is 36px above and below.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    void setState(int state) {
        if (state == STATE_HIDDEN) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (state == STATE_PULL) {
            setText("下拉刷新");
        } else if (state == STATE_RELEASE) {
            setText("释放立即刷新");
        } else {
            setText("正在刷新...");
        }
    }
}
