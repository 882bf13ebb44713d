/*
 * Asks whether to download an updated version of a book. newInstance stores the book in arguments,
 * restored into mBookInfo, and afterCreate sets the fixed update text and yes/no labels and tags
 * both buttons with the book. Either tap reports DialogType.updateDownload to the hosting activity
 * if it implements OnDialogClickListener, the left tap through onLeftClick and the right through
 * onRightClick, then dismisses.
 */
package com.nd.hy.android.book.view.mybook.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.commons.data.Restore;

public class UpdateDownloadDialog extends BaseBookViewDialogFragment
        implements View.OnClickListener{


    @InjectView(R.id.tv_content)
    TextView tvContent;
    @InjectView(R.id.tv_left_button)
    TextView tvLeftButton;
    @InjectView(R.id.tv_right_button)
    TextView tvRightButton;

    @Restore("bookInfo")
    BookInfo mBookInfo;
    /**
     * Class name used as the tag when callers show this dialog.
     */
    public static final String FRAGMENT_TAG = UpdateDownloadDialog.class.getName();


    public static UpdateDownloadDialog newInstance(BookInfo bookInfo) {
        UpdateDownloadDialog downloadDialog = new UpdateDownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable("bookInfo", bookInfo);
        downloadDialog.setArguments(args);
        return downloadDialog;
    }
    OnDialogClickListener mOnDialogClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }
    @Override
    protected int getAnimStyle() {
        return R.style.DialogWindowNoAnim;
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
        tvContent.setText(R.string.download_dialog_has_update);
        tvLeftButton.setText(R.string.yes);
        tvRightButton.setText(R.string.no);
        // The book rides on each button so the listener can read it from the tapped view.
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
                    mOnDialogClickListener.onRightClick(getActivity(),v, DialogType.updateDownload);
                }
                break;
            case R.id.tv_left_button:
                if (mOnDialogClickListener != null){
                    mOnDialogClickListener.onLeftClick(getActivity(),v, DialogType.updateDownload);
                }
                break;
        }
        // Dismisses on any click, whether or not a listener was found.
        dismiss();
    }
}
