/*
 * Binds the six views of one organization row to a SimpleViewHolder. inject finds each required
 * view by id within the row and casts it, and reset clears those fields again.
 */
package com.nd.hy.android.book.view.center;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nd.hy.android.book.R;

public class BookCenterFragment$OrganizationAdapter$SimpleViewHolder$$ViewInjector {
  /**
   * Reached from the holder's onBindView with the inflated row as source, so every id here must
   * exist in both the phone and the tablet row layouts.
   */
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.center.BookCenterFragment.OrganizationAdapter.SimpleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_organization, "field 'mIvOrganization'");
    target.mIvOrganization = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.tv_organization_name, "field 'mTvOrganizationName'");
    target.mTvOrganizationName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_book_count, "field 'mTvBookCount'");
    target.mTvBookCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_student_count, "field 'mTvStudentCount'");
    target.mTvStudentCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_item, "field 'mRlItem'");
    target.mRlItem = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fl_item, "field 'mFlItem'");
    target.mFlItem = (FrameLayout) view;
  }

  /**
   * Sets each of the six row fields back to null, in the same order they were bound.
   */
  public static void reset(com.nd.hy.android.book.view.center.BookCenterFragment.OrganizationAdapter.SimpleViewHolder target) {
    target.mIvOrganization = null;
    target.mTvOrganizationName = null;
    target.mTvBookCount = null;
    target.mTvStudentCount = null;
    target.mRlItem = null;
    target.mFlItem = null;
  }
}
