/*
 * Takes over vertical drags on a container that wraps an AdapterView. Instead of scrolling the
 * list, it animates the container's own scroll offset between 0 and mMaxMargin. dispatchTouchEvent
 * uses the drag distance, touch slop, list position and several flags to decide whether to swallow
 * an event, start an animation or pass it to the children. SmoothScrollRunnable applies each step
 * with scrollTo and resets the flags at the end. An optional SwipeRefreshLayout is toggled with
 * each direction, and an optional listener hears when animations start and stop.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.nd.hy.android.book.view.util.AbsScrollRunnable;

/**
 * 可以跟随触摸移动View
 * 用于处理AdapterView(需要有HeaderView等)包含在其内部时处理跟点击事件的父层
 *
 */
public class ScrollAdapterViewContainer extends FrameLayout {
    private SwipeRefreshLayout mRefreshLayout;

    public ScrollAdapterViewContainer(Context context) {
        super(context);
        init(context);
    }

    public ScrollAdapterViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollAdapterViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The touch slop is the smallest drag in pixels the platform treats as a scroll; shorter moves
     * are swallowed below.
     */
    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * False while an animation runs. An up or cancel sets it back early and consumes that event.
     */
    private boolean mScrollOver = true;
    /**
     * True when no animation is pending. It is cleared when a drag starts one and restored by the
     * runnable's end callback.
     */
    boolean mScrollStop = true;

    public void setChildView(AdapterView adapterView) {
        childView = adapterView;
    }

    private float mDownY;
    private int mTouchSlop;
    private AdapterView childView;
    /***
     * View移动的最大距离 参考导航栏高度
     */
    private float mMaxMargin;

    Handler mHandler = new Handler();

    public void setMaxMargin(float maxMargin) {
        mMaxMargin = maxMargin;
    }

    /**
     * Also marks the container as not on top, so the next drag past the slop starts the move to
     * offset 0.
     */
    public void setScrollStop(boolean stop) {
        mScrollStop = stop;
        mOnTop = false;
    }

    private boolean mOnTop;

    private SmoothScrollRunnable mSmoothScrollRunnable;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchUp = true;
                if (!mScrollOver) {
                    mScrollOver = true;
                    result = true;
                    return result;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getRawY();
                float disY = nowY - mDownY;
                // 未在顶部且滚动未结束或移动距离过小时吞掉事件
                if (!mOnTop && (!mScrollOver || Math.abs(disY) < mTouchSlop)) {
                    result = true;
                    return result;
                }
                // The reference point advances only after a move passes the check above, so later
                // distances are measured from the last accepted move.
                mDownY = nowY;
                //添加是否动画为停止状态判断（防止动画整个过程内出现多次动画响应）
                if (mScrollStop && mTouchUp) {
                    //用户滑动交给此类（一次滑动过程中的多次滑动不响应）
                    mScrollStop = false;
                    if (!mOnTop) {
                        startSmoothScrollToTop();
                        mTouchUp = false;
                    } else {
                        View firstView = getChildAt(0);
                        // childView must already be set through setChildView, because this branch
                        // reads it without a null check.
                        int first = childView.getFirstVisiblePosition();
                        //转变状态
                        if (mScrollOver && Math.abs(disY) >= mTouchSlop && first == 0
                                && (firstView == null || firstView.getTop() == 0) && disY >= 0) {
                            if (mListener != null) {
                                mListener.onStart(mOnTop);
                            }
                            startSmoothScrollToBottom();
                            mTouchUp = false;
                        } else {
                            mScrollStop = true;
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                }
                break;
        }
        result = super.dispatchTouchEvent(ev);
        return result;
    }

    /**
     * Disables pull-to-refresh and animates from (int) mMaxMargin to 0; a margin of 120.7 starts
     * from 120.
     */
    public void startSmoothScrollToTop() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(false);
        }
        mScrollOver = false;
        mOnTop = true;
        startSmoothScroll((int) mMaxMargin, 0);
    }

    /**
     * Re-enables pull-to-refresh and animates from 0 to (int) mMaxMargin. mOnTop is updated before
     * the animation, so onStop receives the target state.
     */
    public void startSmoothScrollToBottom() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(true);
        }
        mScrollOver = false;
        mOnTop = false;
        startSmoothScroll(0, (int) mMaxMargin);
    }

    /**
     * The previous runnable is told to stop before a new one is posted on mHandler, which uses the
     * looper of the thread that built the view.
     */
    public void startSmoothScroll(int fromy, int toy) {
        if (mSmoothScrollRunnable != null) {
            mSmoothScrollRunnable.stop();
        }
        mSmoothScrollRunnable = new SmoothScrollRunnable(mHandler, fromy, toy);
        mHandler.post(mSmoothScrollRunnable);
    }

    private boolean mTouchUp = true;

    /**
     * Each step moves the whole container with scrollTo. onStopNotify sets both flags so the next
     * gesture can start an animation, then reports the final state.
     */
    final class SmoothScrollRunnable extends AbsScrollRunnable {
        public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
            super(handler, fromY, toY);
        }

        @Override
        public void setHeaderScroll(int y) {
            ScrollAdapterViewContainer.this.scrollTo(0, y);
        }

        @Override
        protected void onStopNotify() {
            mScrollStop = true;
            mScrollOver = true;
            if (mListener != null) {
                mListener.onStop(mOnTop);
            }
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    /***
     * 滑动监听 因在ScrollAdaperViewContainer中转态切换考此做用
     */
    public interface onScrollListener {
        public void onStart(boolean onTop);

        public void onStop(boolean onTop);
    }

    private onScrollListener mListener;

    public void setScrollListener(onScrollListener listener) {
        mListener = listener;
    }
}
