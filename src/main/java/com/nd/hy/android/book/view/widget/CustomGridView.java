/*
 * Slides a GridView placed in a RelativeLayout between a top margin of mMaxMargin and 0 in
 * response to vertical drags, switching an optional SwipeRefreshLayout off and on to match.
 * dispatchTouchEvent records the finger's Y on down; while not at the top, any move of at least
 * mTouchSlop animates the margin from mMaxMargin to 0 and disables refresh, and once at the top, a
 * downward drag with the grid scrolled to its first row animates it back and enables refresh.
 * SmoothScrollRunnable writes each animated Y into the top margin and sets mScrollStop back to
 * true when it ends, so a new slide waits for the running one. mScrollOver blocks another slide
 * until the finger lifts.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nd.hy.android.book.view.util.AbsScrollRunnable;

/**
 * @Description 自定义GridView
 */
public class CustomGridView extends GridView {
    private float mDownY;
    private float mMaxMargin;
    private RelativeLayout.LayoutParams mLayoutParams;
    private SmoothScrollRunnable mSmoothScrollRunnable;
    /**
     * True once the grid has slid up to margin 0; cleared by the slide back down or by
     * setScrollStop.
     */
    private boolean mOnTop;
    /**
     * False from the start of a slide until the ACTION_UP or ACTION_CANCEL that ends that gesture.
     */
    private boolean mScrollOver = true;
    private SwipeRefreshLayout mRefreshLayout;
    private int mTouchSlop;

    /**
     * True when no slide animation is running; cleared when one starts and set again by
     * onStopNotify or setScrollStop.
     */
    boolean mScrollStop = true;

    Handler mHandler = new Handler();

    public CustomGridView (Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomGridView (Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Cached on the first touch; the cast requires a RelativeLayout parent, and
        // SmoothScrollRunnable changes this same object.
        if (null == mLayoutParams) {
            mLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getRawY();
                float offsetY = moveY - mDownY;
                // && binds tighter than ||, so this runs whenever mOnTop is set, or when no slide
                // is pending and the move reaches the slop; with a slop of 8, a move from Y 500 to
                // 510 gives an offset of 10 and qualifies.
                if (mOnTop || mScrollOver && Math.abs(offsetY) >= mTouchSlop) {
                    // The reference point moves to the current Y, so the next offset is measured
                    // from here rather than from ACTION_DOWN.
                    mDownY = moveY;
                    if (mScrollStop) {
                        mScrollStop = false;
                        if (mOnTop) {
                            View topChildView = getChildAt(0);
                            int topPosition = getFirstVisiblePosition();
                            // This reduces to: first item at position 0, its top at 0 (or no items),
                            // and the finger moving down by at least mTouchSlop. Only then does the
                            // grid slide back.
                            if (mScrollOver && Math.abs(offsetY) >= mTouchSlop && (topPosition != 0 || (topChildView == null || topChildView.getTop() == 0) && offsetY >= 0) && topPosition == 0) {
                                if (null != mRefreshLayout) {
                                    mRefreshLayout.setEnabled(true);
                                }
                                mScrollOver = false;
                                mOnTop = false;
                                mSmoothScrollRunnable = new SmoothScrollRunnable(mHandler, 0, (int) mMaxMargin);
                                mHandler.post(mSmoothScrollRunnable);
                            } else {
                                mScrollStop = true;
                                return super.dispatchTouchEvent(event);
                            }
                        } else {
                            if (null != mRefreshLayout) {
                                mRefreshLayout.setEnabled(false);
                            }
                            mScrollOver = false;
                            mOnTop = true;
                            // Slides from mMaxMargin to 0, in either drag direction.
                            mSmoothScrollRunnable = new SmoothScrollRunnable(mHandler, (int) mMaxMargin, 0);
                            mHandler.post(mSmoothScrollRunnable);
                        }
                    }
                    // Moves during a slide are consumed so the grid does not scroll under the
                    // moving margin.
                    return true;
                }
                // 未在顶部且滑动未结束或滑动距离不足时消费事件
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The up or cancel that ends a sliding gesture is consumed and re-arms
                // mScrollOver, so the grid does not receive it.
                if (!mScrollOver) {
                    mScrollOver = true;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Distance of the slide in pixels, used as the start or end of each animation; it stays 0
     * until set.
     */
    public void setMaxMargin(float maxMargin) {
        this.mMaxMargin = maxMargin;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout pRefreshlLayout) {
        this.mRefreshLayout = pRefreshlLayout;
    }

    /**
     * Also clears mOnTop, so the next qualifying move is treated as not at the top and slides
     * toward margin 0.
     */
    public void setScrollStop(boolean scrollStop) {
        this.mScrollStop = scrollStop;
        this.mOnTop = false;
    }

    final class SmoothScrollRunnable extends AbsScrollRunnable {
        public SmoothScrollRunnable(Handler handler, int scrollStartY, int scrollTopY) {
            super(handler, scrollStartY, scrollTopY);
        }

        @Override
        public void setHeaderScroll(int currentY) {
            // Reapplying the same params object after changing topMargin makes the parent lay the
            // grid out again at the new offset.
            mLayoutParams.topMargin = currentY;
            setLayoutParams(mLayoutParams);
        }

        @Override
        protected void onStopNotify() {
            // Marks the animation finished so the next move can start another slide.
            mScrollStop = true;
        }
    }
}
