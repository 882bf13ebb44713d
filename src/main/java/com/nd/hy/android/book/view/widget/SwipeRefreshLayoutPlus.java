/*
 * Adds load-more to pull-to-refresh. After inflation, a scroll listener is attached to the first
 * RecyclerView found among the descendants, searched depth first. A downward scroll that reaches
 * the bottom then calls the load-more listener. The mLoadingMore flag blocks further calls until
 * the caller resets it with setLoadingMore(false) once loading ends.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新 + 上拉加载更多：内部的 RecyclerView 滚到底部时回调 OnLoadMoreListener
 */
public class SwipeRefreshLayoutPlus extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadingMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when load-more starts; the listener clears it through setLoadingMore(false).
     */
    private boolean mLoadingMore;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only a scroll down that reaches the end, and never during a refresh.
            if (dy > 0 && !recyclerView.canScrollVertically(1) && !mLoadingMore && !isRefreshing()
                    && mOnLoadMoreListener != null) {
                // The flag is set before the callback, so scroll events that arrive during loading
                // don't call the listener again.
                mLoadingMore = true;
                mOnLoadMoreListener.onLoadingMore();
            }
        }
    };

    public SwipeRefreshLayoutPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only once inflation has finished, so the search happens here; a
        // RecyclerView added later is not watched.
        super.onFinishInflate();
        RecyclerView recyclerView = findRecyclerView(this);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // The listener is read on each scroll, so it can be set before or after inflation.
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    /**
     * Searches depth first in child order and returns the first match, or null when there is no
     * RecyclerView.
     */
    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
