/*
 * Animates a header from one offset to another over 200 ms. Each run takes the elapsed fraction,
 * eases it, passes the resulting offset to setHeaderScroll and posts itself again on the handler
 * 16 ms later. When the fraction reaches 1 it calls onStopNotify instead. stop removes pending
 * frames from that same handler only.
 */
package com.nd.hy.android.book.view.util;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 平滑滚动：在一段时间内把头部从 fromY 移到 toY，每帧调用 setHeaderScroll
 */
public abstract class AbsScrollRunnable implements Runnable {

    private static final long DURATION = 200;
    private static final long FRAME_DELAY = 16;

    private final Interpolator mInterpolator = new DecelerateInterpolator();
    private final Handler mHandler;
    private final int mFromY;
    private final int mToY;
    private boolean mRunning = true;
    private long mStartTime = -1;

    public AbsScrollRunnable(Handler handler, int fromY, int toY) {
        mHandler = handler;
        mFromY = fromY;
        mToY = toY;
    }

    /**
     * Moves the header to y, a value between fromY and toY.
     */
    public abstract void setHeaderScroll(int y);

    /**
     * Called once, after the last step.
     */
    protected abstract void onStopNotify();

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The clock starts at the first frame, not in the constructor, so a delay before the first
        // post does not shorten the animation.
        if (mStartTime == -1) {
            mStartTime = now;
        }
        float fraction = Math.min(1f, (now - mStartTime) / (float) DURATION);
        // For example, with fromY 0 and toY -100, the frame at 100 ms has fraction 0.5. The
        // default DecelerateInterpolator turns that into 1 - 0.5² = 0.75, so y is -75.
        int y = mFromY + Math.round((mToY - mFromY) * mInterpolator.getInterpolation(fraction));
        setHeaderScroll(y);
        if (fraction < 1f) {
            mHandler.postDelayed(this, FRAME_DELAY);
        } else {
            // Cleared before onStopNotify so that another run after the end does nothing.
            mRunning = false;
            onStopNotify();
        }
    }

    /**
     * Stops where it is, without onStopNotify.
     */
    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(this);
    }
}
