/* Stand-in for the maker's update download listener (up91 AnalyticsModule over Umeng): installs the package when its download ends. Written from the app's callers. */
package com.up91.common.AnalyticsModule.umeng;

import android.content.Context;

import com.umeng.update.UmengDownloadListener;

import java.io.File;

public class UmengDownloadListenerImpl implements UmengDownloadListener {

    private final Context mContext;

    public UmengDownloadListenerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void OnDownloadStart() {
    }

    @Override
    public void OnDownloadUpdate(int percent) {
    }

    @Override
    public void OnDownloadEnd(int result, String file) {
        if (result == UmengUpdateFacade.DOWNLOAD_SUCCESS) {
            UmengUpdateFacade.getInstance(mContext).startInstall(new File(file));
        }
    }
}
