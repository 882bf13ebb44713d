/*
 * A RelativeLayout that passes each of its size changes to one registered listener.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时（软键盘弹出或收起使窗口变小或变大）通知监听者
 */
public class ResizeRelativeLayout extends RelativeLayout {

    private ResizeLayout.OnResizeListener mOnResizeListener;

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerResizeListener(ResizeLayout.OnResizeListener onResizeListener) {
        // Replaces any earlier listener; null stops the callbacks.
        mOnResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener is called only after RelativeLayout has done its own handling.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnResizeListener != null) {
            mOnResizeListener.onResizeDo(w, h, oldw, oldh);
        }
    }
}
