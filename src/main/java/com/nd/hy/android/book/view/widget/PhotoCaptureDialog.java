/*
 * Offers two photo sources, take a photo or pick from the album, plus cancel. Each choice goes to
 * a caller-supplied click listener before the dialog dismisses. Placement depends on the device.
 * On phones the dialog spans the width and slides in at the bottom. On tablets with an anchor
 * point it floats at that point without a cancel button.
 */
package com.nd.hy.android.book.view.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.util.device.AndroidUtil;

/**
 * 照相选择对话框
 *
 */
public class PhotoCaptureDialog extends Dialog {

    protected FragmentActivity mActivity;
    protected Button mBtnTakePhoto;
    protected Button mBtFromAlbum;
    protected Button mBtnCancel;

    private View.OnClickListener onTakePhotoClick;
    private View.OnClickListener onFromAlbumClick;
    /**
     * Anchor point {x, y} used only on tablets, as offsets from the window's top-left. Only the
     * first two entries are read; null leaves the tablet window at its style's default position.
     */
    private int[] position;

    /**
     * 构造方法
     */
    public PhotoCaptureDialog(FragmentActivity activity,
                              View.OnClickListener onTakePhotoClick,
                              View.OnClickListener onFromAlbumClick,int[] position) {
        super(activity, R.style.ConfirmDialog);
        mActivity = activity;
        this.onTakePhotoClick=onTakePhotoClick;
        this.onFromAlbumClick=onFromAlbumClick;
        this.position=position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_capture);


        mBtnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
        mBtFromAlbum = (Button) findViewById(R.id.btn_from_album);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener receives the clicked button view. Dismiss follows either
                // way, so a null listener still closes the dialog.
                if(onTakePhotoClick!=null){
                    onTakePhotoClick.onClick(view);
                }
                dismiss();
            }
        });
        mBtFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFromAlbumClick != null) {
                    onFromAlbumClick.onClick(view);
                }
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        setAttributes();
    }

    /**
     * Called from onCreate after setContentView, because the tablet path hides the cancel button
     * found there.
     */
    private void setAttributes() {
        if(!AndroidUtil.isTabletDevice(mActivity)){
            AndroidUtil.getScreenDimention(getContext());
            android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setWindowAnimations(R.style.DialogWindowAnimVertical);
            getWindow().setAttributes(layoutParams);
        }
        else if(position!=null){
            mBtnCancel.setVisibility(View.GONE);
            android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.photo_capture_dialog_width);
            layoutParams.x=position[0]-width/2;
            layoutParams.y=position[1];
            layoutParams.width = width;
            getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
            getWindow().setAttributes(layoutParams);
        }

    }
}
