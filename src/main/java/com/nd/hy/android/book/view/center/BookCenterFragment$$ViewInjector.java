/*
 * Binds the book center screen's views to the fragment's fields. inject looks up each required
 * view by its resource id in the source and casts it to the field's type. reset sets the same five
 * fields back to null.
 */
package com.nd.hy.android.book.view.center;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.widget.CustomSwipeRefreshLayout;
import com.nd.hy.android.book.view.widget.GalleryFlow;
import com.nd.hy.android.book.view.widget.ScrollAdapterViewContainer;
import com.nd.hy.android.commons.ui.SimpleHeader;

public class BookCenterFragment$$ViewInjector {
  /**
   * Every lookup is required, so a layout missing one of these ids fails here. The quoted field
   * name is the text used to describe the missing view.
   */
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.center.BookCenterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sh_bookcenter_header, "field 'mShBookcenterHeader'");
    target.mShBookcenterHeader = (SimpleHeader) view;
    view = finder.findRequiredView(source, R.id.spl_book_center, "field 'mSplBookCenter'");
    target.mSplBookCenter = (CustomSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rv_recommend_book, "field 'mGallery'");
    target.mGallery = (GalleryFlow) view;
    
    view = finder.findRequiredView(source, R.id.gv_book_center, "field 'mGvBookCenter'");
    target.mGvBookCenter = (GridView) view;
    view = finder.findRequiredView(source, R.id.scroll_container, "field 'mScrollContainer'");
    target.mScrollContainer = (ScrollAdapterViewContainer) view;
  }

  /**
   * Clears the fields in the same order inject set them, so the fragment keeps no references to
   * these views.
   */
  public static void reset(com.nd.hy.android.book.view.center.BookCenterFragment target) {
    target.mShBookcenterHeader = null;
    target.mSplBookCenter = null;
    target.mGallery = null;
    target.mGvBookCenter = null;
    target.mScrollContainer = null;
  }
}
