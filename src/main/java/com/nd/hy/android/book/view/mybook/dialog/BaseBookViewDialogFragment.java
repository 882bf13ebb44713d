/*
 * Declares the dialog kinds and the two-button callback that the book download dialogs report to.
 * The listener is Serializable and receives the context, the tapped view and which DialogType the
 * tap belongs to.
 */
package com.nd.hy.android.book.view.mybook.dialog;

import android.content.Context;
import android.view.View;

import com.nd.hy.android.book.view.base.BaseDialogFragment;

import java.io.Serializable;

public abstract class BaseBookViewDialogFragment extends BaseDialogFragment {

    public enum DialogType {
        mobileDownload,
        updateDownload,
        mobileUpdateDownload,
        mobileDownloadNoWifi,
        mobileContinue,
    }

    public interface OnDialogClickListener extends Serializable{

        public void onLeftClick(Context context, View view, DialogType type);

        public void onRightClick(Context context, View view, DialogType type);
    }
}
