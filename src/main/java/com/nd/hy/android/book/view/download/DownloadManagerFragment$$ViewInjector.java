/*
 * Binds the DownloadManagerFragment header, the list container and the storage hint text to views
 * found by id, and clears them on reset. findRequiredView fails with the quoted field name in its
 * message when the layout lacks an id. mTvSelectDel and mTvSelectStatus are not set here, because
 * the fragment takes them from the header.
 */
package com.nd.hy.android.book.view.download;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.widget.CustomSimpleHeader;

public class DownloadManagerFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DownloadManagerFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sh_download_manager_header, "field 'mShDownloadManagerHeader'");
        target.mShDownloadManagerHeader = (CustomSimpleHeader)view;

        view = finder.findRequiredView(source, R.id.fl_container, "field 'mFlContainer'");
        target.mFlContainer = (FrameLayout)view;

        view = finder.findRequiredView(source, R.id.tv_download_hit, "field 'mTvDownloadHit'");
        target.mTvDownloadHit = (TextView)view;

    }

    /**
     * After reset, the three fields are null and must not be used until inject runs again.
     */
    public static void reset(DownloadManagerFragment target) {
        target.mShDownloadManagerHeader = null;
        target.mFlContainer = null;
        target.mTvDownloadHit = null;

    }
}
