/*
 * Sets up its own vertical LinearLayoutManager and PagerSnapHelper in the constructor, so callers
 * only supply an adapter; a scroll listener tracks the fully visible page and stops playback when
 * it changes.
 */
package com.melvoto.yantai.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

/**
 * 竖向整页翻动的视频列表，翻到别的视频时停止正在播放的视频
 */
public class VideoPlayRecyclerView extends RecyclerView {
    /**
     * Position of the last settled page; it starts at 0, so settling on the first page at start
     * does nothing.
     */
    private int current;

    public VideoPlayRecyclerView(Context context) {
        this(context, null);
    }

    public VideoPlayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LinearLayoutManager manager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(manager);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int position = manager.findFirstCompletelyVisibleItemPosition();
                // Acts only once scrolling stops; mid-fling states and NO_POSITION (no item fully
                // visible) are ignored, so a partial swipe that snaps back to the same page keeps
                // the video playing.
                if (newState == SCROLL_STATE_IDLE && position != NO_POSITION && position != current) {
                    current = position;
                    JZVideoPlayer.releaseAllVideos();
                }
            }
        });
    }
}
