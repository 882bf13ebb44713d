/*
 * Holds only a selection-change callback interface; the private constructor stops the enclosing
 * class from being instantiated.
 */
package com.nd.hy.android.book.view.widget;

import android.view.View;

/**
 * 画廊式列表的选中回调；只有这个接口被使用（RecommendBookAdapter 实现它）
 */
public final class GalleryRecyclerView {

    public interface OnSelectedChangeListener {
        void onSelected(View view, boolean selected);
    }

    private GalleryRecyclerView() {
    }
}
