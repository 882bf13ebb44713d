/*
 * Binds the views of ShowBookActivity's layout to its package-private fields. inject looks up each
 * of six ids in source and casts the view to the field's type, and reset sets the same six fields
 * to null. Each findRequiredView call gets a field description for its failure message when an id
 * is absent.
 */
package com.nd.hy.android.book.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.ui.CircularProgressBar;
import com.nd.hy.android.commons.ui.SimpleHeader;

public class ShowBookActivity$$ViewInjector {
  /**
   * Must run after the layout has been set, since every lookup is required.
   */
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.ShowBookActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_book, "field 'mWvBook'");
    target.mWvBook = (WebView) view;
    view = finder.findRequiredView(source, R.id.tv_error, "field 'mTvError'");
    target.mTvError = (TextView) view;
    view = finder.findRequiredView(source, R.id.sh_show_book, "field 'mShShowBook'");
    target.mShShowBook = (SimpleHeader) view;
    view = finder.findRequiredView(source, R.id.rl_page, "field 'mRlPage'");
    target.mRlPage = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mPbLoading'");
    target.mPbLoading = (CircularProgressBar) view;
    view = finder.findRequiredView(source, R.id.rl_loading, "field 'mRlLoading'");
    target.mRlLoading = (RelativeLayout) view;
  }

  public static void reset(com.nd.hy.android.book.view.ShowBookActivity target) {
    target.mWvBook = null;
    target.mTvError = null;
    target.mShShowBook = null;
    target.mRlPage = null;
    target.mPbLoading = null;
    target.mRlLoading = null;
  }
}
