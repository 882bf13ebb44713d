/*
 * Restricts SwipeRefreshLayout's interception of moves to steps where the finger goes down more
 * than twice as far as sideways since the previous move event; any other move returns false and is
 * left to the child. For example, a step of dx 10, dy 25 reaches the base class because 25 > 20,
 * while dx 15, dy 25 does not. The down position is kept for callers through getDownX and
 * getDownY.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout
{
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = ev.getRawX() - mLastX;
                float offsetY = ev.getRawY() - mLastY;
                // The last point is updated on every move, so each check uses only the step since
                // the previous event.
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                if (offsetY > 0 && offsetY > Math.abs(offsetX) * 2) {
                    return super.onInterceptTouchEvent(ev);
                }
                return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public float getDownY() {
        return mDownY;
    }

    public float getDownX() {
        return mDownX;
    }
}
