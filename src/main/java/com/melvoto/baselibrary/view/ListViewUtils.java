package com.melvoto.baselibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 带有滚动监听的ListView：滑到底部停下时回调加载更多
 */
public class ListViewUtils extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener onLoadMoreListener;

    public ListViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Fires each time scrolling stops with the last row visible. Whether another page exists is
     * left to the listener, which compares its page number with the page count.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && onLoadMoreListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
