/*
 * Copies five views from the source into the book list fragment's fields, looking each one up by
 * id through the finder and casting it to the field's type, and reset sets those same fields back
 * to null. Every lookup is required, so a layout without one of these ids fails here, and the
 * given text names the field.
 */
package com.nd.hy.android.book.view.mybook.list;

import android.view.View;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;

public class BookListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.mybook.list.BookListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_book_list, "field 'mRvBookList'");
    target.mRvBookList = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.srf_book_list, "field 'mSrfBookListRefresh'");
    target.mSrfBookListRefresh = (com.nd.hy.android.book.view.widget.SwipeRefreshLayoutPlus) view;
    view = finder.findRequiredView(source, R.id.srf_empty_view, "field 'mSrfEmptyView'");
    target.mSrfEmptyView = (com.nd.hy.android.book.view.widget.SwipeRefreshLayoutPlus) view;
    view = finder.findRequiredView(source, R.id.rl_root_empty, "field 'mRlEmpty'");
    target.mRlEmpty = view;
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTvEmptyTitle'");
    target.mTvEmptyTitle = (android.widget.TextView) view;
  }
  /**
   * Call this once the view tree is gone, so the fragment holds no stale views.
   */
  public static void reset(com.nd.hy.android.book.view.mybook.list.BookListFragment target) {
    target.mRvBookList = null;
    target.mSrfBookListRefresh = null;
    target.mSrfEmptyView = null;
    target.mRlEmpty = null;
    target.mTvEmptyTitle = null;
  }
}
