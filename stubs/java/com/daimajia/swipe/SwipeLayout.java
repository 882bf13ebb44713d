/* Stand-in for AndroidSwipeLayout's SwipeLayout (third-party, no registry serves it). Written from the app's callers. */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) is dragged to the left to reveal the child before it (the
 * bottom view), which is laid out at the right edge. Released past half way it opens, otherwise it
 * closes. A tap that is not a drag clicks the row (the item click when it is in an AdapterView).
 */
public class SwipeLayout extends FrameLayout {

    /** LayDown: the bottom view stays in place under the surface. PullOut: it slides in with it. */
    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private ShowMode mShowMode = ShowMode.PullOut;
    private boolean mSwipeEnabled = true;
    /** Surface offset: 0 when closed, minus the bottom view's width when open. */
    private int mOffset;
    /** open() was called before the bottom view had a width. */
    private boolean mPendingOpen;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        applyOffset();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void open() {
        if (bottomWidth() == 0) {
            mPendingOpen = true;
        } else {
            // The surface jumps straight to the open offset here; the library's open() and close()
            // slide it there with an animated scroll by default.
            moveTo(-bottomWidth());
        }
    }

    public void close() {
        mPendingOpen = false;
        moveTo(0);
    }

    public Status getOpenStatus() {
        if (mPendingOpen || mOffset != 0 && mOffset == -bottomWidth()) {
            return Status.Open;
        }
        return mOffset == 0 ? Status.Close : Status.Middle;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int end = right - left - getPaddingRight();
            bottomView.layout(end - bottomView.getMeasuredWidth(), bottomView.getTop(), end, bottomView.getBottom());
        }
        mOffset = Math.max(mOffset, -bottomWidth());
        applyOffset();
        if (mPendingOpen && bottomWidth() > 0) {
            mPendingOpen = false;
            moveTo(-bottomWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onInterceptTouchEvent(ev);
        }
        track(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        boolean tap = ev.getActionMasked() == MotionEvent.ACTION_UP && !mDragging;
        track(ev);
        if (tap) {
            performTap();
        }
        return true;
    }

    private boolean canSwipe() {
        return mSwipeEnabled && getBottomView() != null;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownOffset = mOffset;
                mDragging = false;
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    moveTo(mDownOffset + (int) dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    float xvel = 0;
                    float yvel = 0;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        mVelocityTracker.computeCurrentVelocity(1000);
                        xvel = mVelocityTracker.getXVelocity();
                        yvel = mVelocityTracker.getYVelocity();
                    }
                    for (SwipeListener listener : listeners()) {
                        listener.onHandRelease(this, xvel, yvel);
                    }
                    // Only the position decides here, with half the bottom view's width as the
                    // line: for example with a 200 px bottom view an offset of -101 opens and -100
                    // closes; the velocity handed to onHandRelease plays no part, whereas the
                    // library's release also opens or closes on a fast fling.
                    if (mOffset < -bottomWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                mDragging = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }
    }

    /** Clicks the row holding this layout when it sits in an AdapterView, else this layout. */
    private void performTap() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            int position = adapterView.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
                return;
            }
        }
        performClick();
    }

    /** Moves the surface and tells the listeners what changed. */
    private void moveTo(int offset) {
        int openOffset = -bottomWidth();
        offset = Math.max(openOffset, Math.min(0, offset));
        int old = mOffset;
        if (offset == old) {
            return;
        }
        // The new offset is applied at once in a single step, so listeners get one onUpdate per
        // touch move or call rather than the stream of updates the library's animated slide
        // produces.
        mOffset = offset;
        applyOffset();
        List<SwipeListener> listeners = listeners();
        for (SwipeListener listener : listeners) {
            if (old == 0) {
                listener.onStartOpen(this);
            } else if (old == openOffset) {
                listener.onStartClose(this);
            }
        }
        for (SwipeListener listener : listeners) {
            listener.onUpdate(this, offset, 0);
        }
        for (SwipeListener listener : listeners) {
            if (offset == 0) {
                listener.onClose(this);
            } else if (offset == openOffset) {
                listener.onOpen(this);
            }
        }
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface != null) {
            surface.setTranslationX(mOffset);
        }
        if (bottomView != null) {
            bottomView.setTranslationX(mShowMode == ShowMode.PullOut ? mOffset + bottomWidth() : 0);
        }
    }

    private List<SwipeListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
    }

    private int bottomWidth() {
        View bottomView = getBottomView();
        return bottomView == null ? 0 : bottomView.getWidth();
    }
}
