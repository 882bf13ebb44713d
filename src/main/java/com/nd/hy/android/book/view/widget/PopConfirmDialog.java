/*
 * Builds a two-button confirmation dialog fragment whose title, body, button labels, request code
 * and listener all travel in its arguments bundle. newInstance fills that bundle, either from
 * strings or from resource ids. onCreateView inflates the layout, binds the views, and then
 * afterCreate reads the bundle back into them. A click on either button reports to the listener
 * with the request code, then dismisses.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nd.hy.android.book.R;

import java.io.Serializable;

/**
 * 通用的PopupDialog
 *
 */
public class PopConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by both factories and afterCreate; renaming a key on one side alone
     * makes afterCreate read null.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String TITLE = "TITLE";
    public static final String CONTENT = "CONTENT";
    public static final String LEFT_BUTTON_CONTENT = "LEFT_BUTTON_CONTENT";
    public static final String RIGHT_BUTTON_CONTENT = "RIGHT_BUTTON_CONTENT";
    public static final String POP_CONFIRM_DIALOG_LISTENER = "POP_CONFIRM_DIALOG_LISTENER";

    private OnPopConfirmDialogListener mOnDialogClickListener;
    /**
     * Copied from the arguments so one listener can tell several dialogs apart; it is 0 when the
     * key is absent.
     */
    private int mRequestCode;

    @InjectView(R.id.tv_title)
    TextView mTvTitle;
    @InjectView(R.id.tv_content)
    TextView mTvContent;
    @InjectView(R.id.tv_left_button)
    TextView mTvLeftButton;
    @InjectView(R.id.tv_right_button)
    TextView mTvRightButton;

    /**
     * 创建PopConfirmDialog示例
     *
     * @param requestCode          请求代码，监听时用来区分不同按钮的事件处理
     * @param title                标题
     * @param content              内容
     * @param leftButtonContent    左按钮显示的文字(取消)
     * @param rightButtonContent   右按钮显示的文字(下载)
     * @param onDialogClickListener 按钮监听器
     * @return PopConfirmDialog
     */
    public static PopConfirmDialog newInstance(int requestCode, String title, String content, String leftButtonContent, String rightButtonContent, OnPopConfirmDialogListener onDialogClickListener) {
        PopConfirmDialog downloadDialog = new PopConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_CODE, requestCode);
        bundle.putString(TITLE, title);
        bundle.putString(CONTENT, content);
        bundle.putString(LEFT_BUTTON_CONTENT, leftButtonContent);
        bundle.putString(RIGHT_BUTTON_CONTENT, rightButtonContent);
        // Stored as a Serializable, so the listener and any object it captures must be
        // serializable for the arguments bundle to be saved.
        bundle.putSerializable(POP_CONFIRM_DIALOG_LISTENER, onDialogClickListener);
        downloadDialog.setArguments(bundle);
        return downloadDialog;
    }

    /**
     * 创建PopConfirmDialog示例
     *
     * @param requestCode          请求代码，监听时用来区分不同按钮的事件处理
     * @param context              上下文 获取字符串资源
     * @param titleResId           标题
     * @param contentResId         内容
     * @param leftButtonContentResId    左按钮显示的文字(取消)
     * @param rightButtonContentResId   右按钮显示的文字(下载)
     * @param onDialogClickListener 按钮监听器
     * @return PopConfirmDialog
     */
    public static PopConfirmDialog newInstance(int requestCode, Context context, int titleResId, int contentResId, int leftButtonContentResId, int rightButtonContentResId, OnPopConfirmDialogListener onDialogClickListener) {
        PopConfirmDialog downloadDialog = new PopConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_CODE, requestCode);
        // A resource id of 0 means "not given": the key is left out and afterCreate reads null.
        // The title and button labels then keep the layout defaults, while the content becomes
        // empty.
        if (titleResId != 0) {
            bundle.putString(TITLE, context.getResources().getString(titleResId));
        }
        if (contentResId != 0) {
            bundle.putString(CONTENT, context.getResources().getString(contentResId));
        }
        if (leftButtonContentResId != 0) {
            bundle.putString(LEFT_BUTTON_CONTENT, context.getResources().getString(leftButtonContentResId));
        }
        if (rightButtonContentResId != 0) {
            bundle.putString(RIGHT_BUTTON_CONTENT, context.getResources().getString(rightButtonContentResId));
        }
        bundle.putSerializable(POP_CONFIRM_DIALOG_LISTENER, onDialogClickListener);
        downloadDialog.setArguments(bundle);
        return downloadDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root's own layout params are not applied. The views are
        // bound right after inflation because afterCreate writes into those fields.
        View view = inflater.inflate(R.layout.dialog_confirm, null /* root */);
        ButterKnife.inject(this, view);
        afterCreate(savedInstanceState);
        return view;
    }

    protected void afterCreate(Bundle bundle) {
        Bundle arg = getArguments();
        // Assumes the dialog came from a newInstance factory, since each one sets the arguments
        // bundle read here.
        mRequestCode = arg.getInt(REQUEST_CODE);

        String title = arg.getString(TITLE);
        String content = arg.getString(CONTENT);
        String leftButtonContent = arg.getString(LEFT_BUTTON_CONTENT);
        String rightButtonContent = arg.getString(RIGHT_BUTTON_CONTENT);
        // The title is shown only when given. The content is set unconditionally, so a missing
        // content clears any layout text.
        if (title != null) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        mTvContent.setText(content);
        if (leftButtonContent != null) {
            mTvLeftButton.setText(leftButtonContent);
        }
        if (rightButtonContent != null) {
            mTvRightButton.setText(rightButtonContent);
        }

        // Read from the arguments rather than held directly, so a recreated fragment gets its
        // listener back from the saved bundle.
        mOnDialogClickListener = (OnPopConfirmDialogListener) arg.getSerializable(POP_CONFIRM_DIALOG_LISTENER);
        mTvLeftButton.setOnClickListener(this);
        mTvRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id. The dialog dismisses
        // after either button, even without a listener.
        switch (v.getId()) {
            case R.id.tv_right_button:
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onRightClick(mRequestCode, v);
                }
                break;
            case R.id.tv_left_button:
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onLeftClick(mRequestCode, v);
                }
                break;
        }
        dismiss();
    }

    public interface OnPopConfirmDialogListener extends Serializable {
        public void onRightClick(int requestCode,View view);

        public void onLeftClick(int requestCode,View view);
    }
}
