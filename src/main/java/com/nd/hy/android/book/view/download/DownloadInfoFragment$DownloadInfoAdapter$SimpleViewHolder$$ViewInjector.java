/*
 * Fills a download-list row holder's view fields from the row view and clears them again. Seven
 * fields are required: delete text, book widget, book and organization names, item layout, swipe
 * layout and selection icon. Four are optional: state text, ready spinner, round progress bar and
 * failure text. Required lookups fail when the id is missing, and optional lookups leave the field
 * null. `reset` nulls all eleven fields.
 */
package com.nd.hy.android.book.view.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.book.view.widget.RoundProgressBar;

public class DownloadInfoFragment$DownloadInfoAdapter$SimpleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.download.DownloadInfoFragment.DownloadInfoAdapter.SimpleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_del, "field 'mTvDel'");
    target.mTvDel = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_download_book, "field 'mIvDownloadBook'");
    target.mIvDownloadBook = (BookView) view;
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'mTvBookName'");
    target.mTvBookName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_organization_name, "field 'mTvOrganizationName'");
    target.mTvOrganizationName = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_item, "field 'mRlItem'");
    target.mRlItem = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.sl_download_info, "field 'mSlDownloadInfo'");
    target.mSlDownloadInfo = (SwipeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_operation, "field 'mIvOperation'");
    target.mIvOperation = (ImageView) view;
    // `populateView` and `refreshView` use these four fields without null checks, so the row
    // layout is expected to contain these ids.
    view = finder.findOptionalView(source, R.id.tv_download_state);
    target.mTvBarDownLoadState = (TextView) view;
    view = finder.findOptionalView(source, R.id.pb_ready);
    target.mPbReady = (ProgressBar) view;
    view = finder.findOptionalView(source, R.id.rpb_book_downloading);
    target.mRpbDownloading = (RoundProgressBar) view;
    view = finder.findOptionalView(source, R.id.tv_download_fail);
    target.mTvDownloadingFail = (TextView) view;
  }

  public static void reset(com.nd.hy.android.book.view.download.DownloadInfoFragment.DownloadInfoAdapter.SimpleViewHolder target) {
    target.mTvDel = null;
    target.mIvDownloadBook = null;
    target.mTvBookName = null;
    target.mTvOrganizationName = null;
    target.mRlItem = null;
    target.mSlDownloadInfo = null;
    target.mIvOperation = null;
    target.mTvBarDownLoadState = null;
    target.mPbReady = null;
    target.mRpbDownloading = null;
    target.mTvDownloadingFail = null;
  }
}
