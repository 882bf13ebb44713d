/*
 * Binds the four views of PopConfirmDialog from an inflated layout and clears them again. inject
 * looks each id up through the finder, which fails for a missing required view and names the
 * quoted field in that message. reset nulls the same fields, so the dialog stops holding the
 * views.
 */
package com.nd.hy.android.book.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;

public class PopConfirmDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PopConfirmDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.tv_left_button, "field 'mTvLeftButton'");
    target.mTvLeftButton = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'mTvRightButton'");
    target.mTvRightButton = (TextView) view;
    
  }

  public static void reset(PopConfirmDialog target) {
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvLeftButton = null;
    target.mTvRightButton = null;
  }
}
