/*
 * A single-line TextView cycles through its own copy of the labels: show sets the text and
 * reschedules the next Runnable on the view's message queue. index is the position that the
 * rotation, the click handler and reattachment all read, and removing the pending step on detach
 * stops the cycle while the view is off screen.
 */
package com.melvoto.yantai.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条滚动：每 3 秒换下一条，点击回调当前条目的位置。
 */
public class Marquee3DView extends TextView {
    private List<String> labels = new ArrayList<>();
    private int index;
    private OnWhereItemClick onWhereItemClick;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // index + 1 may equal the list size; show wraps it with the modulo.
            show(index + 1);
        }
    };

    public Marquee3DView(Context context) {
        this(context, null);
    }

    public Marquee3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with no labels or no listener are ignored.
                if (onWhereItemClick != null && !labels.isEmpty()) {
                    onWhereItemClick.onItemClick(index);
                }
            }
        });
    }

    public void setMarqueeLabels(List<String> labels) {
        // Copies the list, so later changes by the caller don't affect the rotation, and restarts
        // at the first label.
        this.labels = new ArrayList<>(labels);
        show(0);
    }

    public void setOnWhereItemClick(OnWhereItemClick onWhereItemClick) {
        this.onWhereItemClick = onWhereItemClick;
    }

    private void show(int position) {
        // Removing first keeps at most one pending step, whichever path calls show.
        removeCallbacks(next);
        if (labels.isEmpty()) {
            setText("");
            return;
        }
        // With 3 labels, position 3 wraps to 0.
        index = position % labels.size();
        setText(labels.get(index));
        // A single label stays put with nothing scheduled.
        if (labels.size() > 1) {
            postDelayed(next, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the rotation at the current label, since detaching removed the pending step.
        show(index);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface OnWhereItemClick {
        void onItemClick(int position);
    }
}
