/*
 * Binds the content text and the left and right button TextViews of UpdateDownloadDialog by id
 * from the given source; findRequiredView fails if any of the three is missing. reset sets all
 * three fields to null so the dialog no longer holds its views.
 */
package com.nd.hy.android.book.view.mybook.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;

public class UpdateDownloadDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.mybook.dialog.UpdateDownloadDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_left_button, "field 'tvLeftButton'");
    target.tvLeftButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tvRightButton'");
    target.tvRightButton = (TextView) view;
  }

  public static void reset(com.nd.hy.android.book.view.mybook.dialog.UpdateDownloadDialog target) {
    target.tvContent = null;
    target.tvLeftButton = null;
    target.tvRightButton = null;
  }
}
