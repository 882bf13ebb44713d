/*
 * Copies nine views of one row into a book row holder by id and cast, and reset nulls all nine.
 * Three lookups are required: the cover, the name and the selector. The other six are optional and
 * leave their field null when the row layout lacks the id, so code that uses them must run only
 * for layouts that include them.
 */
package com.nd.hy.android.book.view.mybook.list;

import android.view.View;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;

public class BookRecyclerViewIntermediary$SimpleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.mybook.list.BookRecyclerViewIntermediary.SimpleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_cover, "field 'mViewBookCover'");
    target.mViewBookCover = (com.nd.hy.android.book.view.widget.BookView) view;
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'mTvBookName'");
    target.mTvBookName = (android.widget.TextView) view;
    // The intermediary reads this and the other optional views only for bar rows.
    view = finder.findOptionalView(source, R.id.tv_organization_name);
    target.mTvOrganizationName = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.tv_download_state);
    target.mTvBarDownLoadState = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.view_item_selector, "field 'mViewBookItemSelector'");
    target.mViewBookItemSelector = view;
    view = finder.findOptionalView(source, R.id.pb_ready);
    target.mPbReady = (android.widget.ProgressBar) view;
    view = finder.findOptionalView(source, R.id.rpb_book_downloading);
    target.mRpbDownloading = (com.nd.hy.android.book.view.widget.RoundProgressBar) view;
    view = finder.findOptionalView(source, R.id.tv_download_fail);
    target.mTvDownloadingFail = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.view_divider_line);
    target.mViewDividerLine = view;
  }
  /**
   * Clears every field set by inject, the optional ones included.
   */
  public static void reset(com.nd.hy.android.book.view.mybook.list.BookRecyclerViewIntermediary.SimpleViewHolder target) {
    target.mViewBookCover = null;
    target.mTvBookName = null;
    target.mTvOrganizationName = null;
    target.mTvBarDownLoadState = null;
    target.mViewBookItemSelector = null;
    target.mPbReady = null;
    target.mRpbDownloading = null;
    target.mTvDownloadingFail = null;
    target.mViewDividerLine = null;
  }
}
