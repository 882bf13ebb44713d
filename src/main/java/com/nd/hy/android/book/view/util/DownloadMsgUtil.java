/*
 * Static helpers for download prompts: a tip popup, a mobile-network download dialog, an update
 * dialog, and a check of the core Wi-Fi-only setting. The mobile dialog is guarded by a static
 * flag that is set when the dialog is shown. The flag stays set until
 * setShowMobileDownloadDialog(false) is called, so any request before then is skipped.
 */
package com.nd.hy.android.book.view.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.view.mybook.dialog.MobileNetDownloadDialog;
import com.nd.hy.android.book.view.mybook.dialog.UpdateDownloadDialog;
import com.nd.hy.android.book.view.widget.MsgTipPopupWindow;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.download.core.DownloadManager;

public class DownloadMsgUtil
{
    /**
     * At most one popup is tracked; a new one replaces the reference only when none is showing.
     */
    private static MsgTipPopupWindow mMsgTipPopupWindow;
    private static boolean mShowMobileDownloadDialog;

    public static void showDownloadMsg(FragmentActivity activity) {
        // A null activity does nothing, and so does a call while the current popup is still
        // showing.
        if (activity != null && (mMsgTipPopupWindow == null || !mMsgTipPopupWindow.isShowing())) {
            mMsgTipPopupWindow = new MsgTipPopupWindow(activity);
            mMsgTipPopupWindow.show();
        }
    }

    /**
     * Clears the reference so the next showDownloadMsg builds a new popup.
     */
    public static void dismissDownloadMsg() {
        if (mMsgTipPopupWindow != null) {
            mMsgTipPopupWindow.dismiss();
            mMsgTipPopupWindow = null;
        }
    }

    public static void showMobileDownloadDialog(FragmentManager fragmentManager, final BookInfo bookInfo, final int type) {
        // Shows only when the flag is clear; DialogUtils builds the dialog under its fragment tag.
        if (!mShowMobileDownloadDialog) {
            mShowMobileDownloadDialog = true;
            DialogUtils.safeShowDialogFragment(fragmentManager, new DialogUtils.IDialogBuilder<DialogFragment>() {

                @Override
                public DialogFragment build() {
                    return MobileNetDownloadDialog.newInstance(bookInfo, type);
                }

            }, MobileNetDownloadDialog.FRAGMENT_TAG);
        }

    }

    public static void showUpdateDownloadDialog(FragmentManager fragmentManager, final BookInfo bookInfo) {
        // Unlike the mobile dialog, this one has no flag guard.
        DialogUtils.safeShowDialogFragment(fragmentManager, new DialogUtils.IDialogBuilder<DialogFragment>() {

            @Override
            public DialogFragment build() {
                return UpdateDownloadDialog.newInstance(bookInfo);
            }

        }, UpdateDownloadDialog.FRAGMENT_TAG);
    }

    public static boolean isAllowedMobileDownload() {
        // True when the core manager is not limited to Wi-Fi downloads.
        return !DownloadManager.getInstance().isDownloadOnlyWifi();
    }

    public static void setShowMobileDownloadDialog(boolean showMobileDownloadDialog) {
        DownloadMsgUtil.mShowMobileDownloadDialog = showMobileDownloadDialog;
    }
}
