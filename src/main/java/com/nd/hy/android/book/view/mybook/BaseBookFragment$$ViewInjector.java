/*
 * Binds the header view with id sh_my_book_header from the given source into
 * BaseBookFragment.mShMyBookHeader. findRequiredView fails if that view is missing, and reset
 * clears the field again.
 */
package com.nd.hy.android.book.view.mybook;

import android.view.View;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.ui.SimpleHeader;

public class BaseBookFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.mybook.BaseBookFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sh_my_book_header, "field 'mShMyBookHeader'");
    target.mShMyBookHeader = (SimpleHeader) view;
  }

  public static void reset(com.nd.hy.android.book.view.mybook.BaseBookFragment target) {
    target.mShMyBookHeader = null;
  }
}
