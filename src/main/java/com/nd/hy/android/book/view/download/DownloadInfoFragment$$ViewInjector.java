/*
 * Binds the download fragment's list view and its check-all and delete-all text views from a
 * source view into the fragment's fields. `reset` sets the same three fields back to null.
 */
package com.nd.hy.android.book.view.download;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;

public class DownloadInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.download.DownloadInfoFragment target, Object source) {
    View view;
    // `findRequiredView` fails when the id is absent from the source, and uses the quoted field
    // name in its error message.
    view = finder.findRequiredView(source, R.id.lv_download_info, "field 'mLvDownloadInfo'");
    target.mLvDownloadInfo = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_check_all, "field 'mTvCheckAll'");
    target.mTvCheckAll = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_del_all, "field 'mTvDelAll'");
    target.mTvDelAll = (TextView) view;
  }

  public static void reset(com.nd.hy.android.book.view.download.DownloadInfoFragment target) {
    target.mLvDownloadInfo = null;
    target.mTvCheckAll = null;
    target.mTvDelAll = null;
  }
}
