/*
 * Wraps a scrollable content view under a header and turns a downward drag, made while the content
 * is at its top, into a refresh. onInterceptTouchEvent claims the gesture once the drag passes the
 * touch slop, and onTouchEvent then updates the header text and decides on release. The pulling
 * and refreshing flags are shared by both handlers. refreshing stays true until refreshComplete is
 * called, and no new pull can start before then.
 */
package com.melvoto.baselibrary.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新布局：包住列表，列表在顶部时向下拉过一定距离并松手即回调 onRefresh，
 * 数据加载完后调用 refreshComplete 收起头部
 */
public class RefreshLayout extends LinearLayout {
    private MyRefreshHeader header;
    private OnRefreshListener refreshListener;
    /**
     * Minimum drag in pixels before a move counts as a pull, so taps and small movements still
     * reach the list.
     */
    private final int touchSlop;
    /**
     * 60dp in pixels; at density 2 this is 120, so a release at 130px refreshes and a release at
     * 100px only hides the header.
     */
    private final int triggerDistance;
    private float downY;
    private boolean pulling;
    /**
     * Set when a refresh fires and cleared only by refreshComplete; while it is true, drags go to
     * the content.
     */
    private boolean refreshing;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The header goes above the list and stays hidden until a pull starts.
     */
    public void setRefreshHeader(MyRefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        header = refreshHeader;
        // Index 0 places the header above the content, which stays the last child as
        // contentCanScrollUp expects.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderState(MyRefreshHeader.STATE_HIDDEN);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 只有列表已在顶部时，向下拉才由本布局处理
                if (!refreshing && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture is taken from the child and delivered to
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float distance = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && distance > touchSlop && !contentCanScrollUp()) {
                    pulling = true;
                    setHeaderState(distance >= triggerDistance
                            ? MyRefreshHeader.STATE_RELEASE : MyRefreshHeader.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && !refreshing) {
                    // ACTION_CANCEL, or a release short of triggerDistance, only hides the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= triggerDistance) {
                        refreshing = true;
                        setHeaderState(MyRefreshHeader.STATE_REFRESHING);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        setHeaderState(MyRefreshHeader.STATE_HIDDEN);
                    }
                }
                pulling = false;
                return true;
            default:
                return true;
        }
    }

    private boolean contentCanScrollUp() {
        // The last child counts as the content; if the header is the only child, this returns
        // false and a pull may start.
        View content = getChildAt(getChildCount() - 1);
        return content != null && content != header && content.canScrollVertically(-1);
    }

    private void setHeaderState(int state) {
        if (header != null) {
            header.setState(state);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
