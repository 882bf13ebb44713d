/*
 * Asks whether to download a book over the mobile network. newInstance packs the book and one of
 * four TYPE_ codes into arguments, which are restored into mBookInfo and mType. afterCreate picks
 * the text by whether mobile downloads are currently allowed and tags both buttons with the book,
 * so the listener can read it from the view. A tap reports to the hosting activity, if it
 * implements OnDialogClickListener, with a DialogType mapped from mType, then dismisses. Dismissal
 * clears the shown flag in DownloadMsgUtil.
 */
package com.nd.hy.android.book.view.mybook.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.view.util.DownloadMsgUtil;
import com.nd.hy.android.commons.data.Restore;

/**
 * 移动网络下载提示
 */
public class MobileNetDownloadDialog extends BaseBookViewDialogFragment
        implements View.OnClickListener{

    @InjectView(R.id.tv_content)
    TextView tvContent;
    @InjectView(R.id.tv_left_button)
    TextView tvLeftButton;
    @InjectView(R.id.tv_right_button)
    TextView tvRightButton;

    @Restore("bookInfo")
    BookInfo mBookInfo;
    @Restore("type")
    int mType;
    /**
     * Class name used as the tag when callers show this dialog.
     */
    public static final String FRAGMENT_TAG = MobileNetDownloadDialog.class.getName();

    public static final int TYPE_DOWNLOAD = 0;
    public static final int TYPE_CONTINUE = 1;
    public static final int TYPE_NET_CHANGE = 2;
    public static final int TYPE_UPDATE_DOWNLOAD = 3;
    /**
     * Read once in afterCreate and used only to choose the texts; the reported DialogType does not
     * depend on it.
     */
    private boolean mIsAllowMobileDownload;


    public static MobileNetDownloadDialog newInstance(BookInfo bookInfo, int type) {
        MobileNetDownloadDialog downloadDialog = new MobileNetDownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable("bookInfo", bookInfo);
        args.putInt("type", type);
        downloadDialog.setArguments(args);
        return downloadDialog;
    }
    OnDialogClickListener mOnDialogClickListener;

    @Override
    protected int getAnimStyle() {
        return R.style.DialogWindowNoAnim;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the activity can be the listener; under any other host a tap reports nothing but
        // still dismisses.
        if (activity instanceof OnDialogClickListener){
            mOnDialogClickListener = (OnDialogClickListener)activity;
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mIsAllowMobileDownload = DownloadMsgUtil.isAllowedMobileDownload();
        // When allowed, the left button continues the download; otherwise its label points to the
        // settings instead.
        if (mIsAllowMobileDownload) {
            tvContent.setText(R.string.download_dialog_no_wifi);
            tvLeftButton.setText(R.string.download_dialog_continue);

        } else {
            tvContent.setText(R.string.download_dialog_setting_network);
            tvLeftButton.setText(R.string.mine_setting);
        }
        tvLeftButton.setTag(mBookInfo);
        tvRightButton.setTag(mBookInfo);

        tvLeftButton.setOnClickListener(this);
        tvRightButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right_button:
                if (mOnDialogClickListener != null){
                    // After a network change a right tap declines going on (mobileDownloadNoWifi).
                    mOnDialogClickListener.onRightClick(getActivity(),v, mType == TYPE_NET_CHANGE ? DialogType.mobileDownloadNoWifi : DialogType.mobileDownload);

                }
                break;
            case R.id.tv_left_button:
                if (mOnDialogClickListener != null){
                    // Left-tap mapping: TYPE_DOWNLOAD (0) gives mobileDownload,
                    // TYPE_UPDATE_DOWNLOAD (3) gives mobileUpdateDownload, TYPE_CONTINUE (1) gives
                    // mobileContinue and TYPE_NET_CHANGE (2) gives mobileDownloadNoWifi; any other
                    // code reports nothing.
                    if (mType == TYPE_DOWNLOAD) {
                        mOnDialogClickListener.onLeftClick(getActivity(),v, DialogType.mobileDownload);
                    } else if (mType == TYPE_UPDATE_DOWNLOAD) {
                        mOnDialogClickListener.onLeftClick(getActivity(),v, DialogType.mobileUpdateDownload);
                    } else if (mType == TYPE_CONTINUE) {
                        mOnDialogClickListener.onLeftClick(getActivity(),v, DialogType.mobileContinue);
                    } else if (mType == TYPE_NET_CHANGE) {
                        mOnDialogClickListener.onLeftClick(getActivity(),v, DialogType.mobileDownloadNoWifi);
                    }
                }
                break;
        }
        // Dismisses on any click, even when no listener was found.
        dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the flag so a later download can show this dialog again.
        DownloadMsgUtil.setShowMobileDownloadDialog(false);
    }




}
