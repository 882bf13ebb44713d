/*
 * Groups the size-change callback, which receives the new width and height, then the old ones.
 */
package com.nd.hy.android.book.view.widget;

/**
 * 尺寸变化回调（如软键盘弹出/收起），由 ResizeRelativeLayout 使用
 */
public final class ResizeLayout {

    public interface OnResizeListener {
        void onResizeDo(int w, int h, int oldw, int oldh);
    }

    private ResizeLayout() {
    }
}
