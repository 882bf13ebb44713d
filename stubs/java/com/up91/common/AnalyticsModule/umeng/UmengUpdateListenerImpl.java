/* Stand-in for the maker's update-check listener (up91 AnalyticsModule over Umeng): hooks that UmengUpdateFacade calls on the UI thread, with the default behaviour of each. Written from the app's callers. */
package com.up91.common.AnalyticsModule.umeng;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UpdateResponse;

public class UmengUpdateListenerImpl {

    protected final Context mContext;
    private final boolean mShowTipWhenNoUpdate;
    private final boolean mShowUpdateDialog;
    private final boolean mForceUpdate;
    private final UmengUpdateFacade.UpdateDialogConfirm mConfirm;
    private final UmengDownloadListener mDownloadListener;
    /**
     * The facade whose check this listener receives.
     */
    UmengUpdateFacade mFacade;

    /**
     * @param showUpdateDialog show the update dialog (forced when forceUpdate) when an update is found
     */
    public UmengUpdateListenerImpl(Context context, boolean showTipWhenNoUpdate, boolean showUpdateDialog,
                                   boolean forceUpdate, UmengUpdateFacade.UpdateDialogConfirm confirm,
                                   UmengDownloadListener downloadListener) {
        mContext = context;
        mShowTipWhenNoUpdate = showTipWhenNoUpdate;
        mShowUpdateDialog = showUpdateDialog;
        mForceUpdate = forceUpdate;
        mConfirm = confirm;
        mDownloadListener = downloadListener;
    }

    /**
     * No caller asks for needProgress, so no progress dialog is built for the check.
     */
    public UmengUpdateListenerImpl(Context context, boolean needProgress, boolean showUpdateDialog,
                                   UmengUpdateFacade.UpdateDialogConfirm confirm,
                                   UmengDownloadListener downloadListener) {
        this(context, false, showUpdateDialog, false, confirm, downloadListener);
    }

    /**
     * The package of an earlier check is still downloading.
     */
    protected void onUpdating() {
    }

    protected void onHasUpdate(UpdateResponse updateInfo) {
        if (mShowUpdateDialog && mFacade.mShowUpdateDialog) {
            mFacade.showDialog(updateInfo, mForceUpdate, mConfirm,
                    mDownloadListener != null ? mDownloadListener : mFacade.mDownloadListener);
        }
    }

    protected void onHasNoUpdate(UpdateResponse updateInfo) {
        if (mShowTipWhenNoUpdate) {
            Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The server could not be asked; callers tell the user themselves.
     */
    protected void onCheckTimeOut(UpdateResponse updateInfo) {
    }
}
