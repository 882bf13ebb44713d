/*
 * Shows a full-width, centered confirmation dialog with an optional title, optional body text, a
 * confirm button and a cancel button. The constructors only store the strings and the listener.
 * The views are looked up and filled in onCreate, so values given before show() take effect.
 * Confirm calls the listener when one is set and then dismisses; cancel and a touch outside only
 * dismiss.
 */
package com.nd.hy.android.book.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.util.SafeAsyncTask;

public class MyConfirmDialog extends Dialog {

	protected Context mContext;
	protected TextView mTvTitle;
	protected TextView mTvContent;
	protected Button mBtnConfirm;
	protected Button mBtnCancel;

	public interface OnConfirmListener {
		public void onConfirm();
	}

	/**
	 * May be null, since the confirm click checks it first. It is read at click time, so
	 * setOnConfirmListener can replace it any time before the button is pressed.
	 */
	private OnConfirmListener confirmListener;
	private String content;
	private String confirmBtnText;
	private String title;

	public MyConfirmDialog(Context context, String content) {
		super(context, R.style.ConfirmDialog);
		this.mContext = context;
		this.content = content;
	}

	public MyConfirmDialog(Context context, String content,
			OnConfirmListener onConfirmListener) {
		super(context, R.style.ConfirmDialog);
		this.mContext = context;
		this.content = content;
		this.confirmListener = onConfirmListener;
	}

	public MyConfirmDialog(Context context, String content, String confirmBtnText,
						   OnConfirmListener onConfirmListener) {
		super(context, R.style.ConfirmDialog);
		this.mContext = context;
		this.content = content;
		this.confirmBtnText= confirmBtnText;
		this.confirmListener = onConfirmListener;
	}

	public MyConfirmDialog(Context context, String content, String title, String confirmBtnText,
						   OnConfirmListener onConfirmListener) {
		super(context, R.style.ConfirmDialog);
		this.mContext = context;
		this.content = content;
		this.confirmBtnText= confirmBtnText;
		this.confirmListener = onConfirmListener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_confirm);
		mTvTitle= (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		// Widens the window to the full display width so the dialog spans the screen.
		initWidth();
		// Title and content become visible only for non-empty strings, so null or "" leaves the
		// layout's default visibility.
		if(content != null && !content.isEmpty()){

			mTvContent.setText(content);
			mTvContent.setVisibility(View.VISIBLE);
		}

		if (title != null && !title.isEmpty()) {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}

		// A null label keeps the layout's default button text; an empty string would blank it.
		if(confirmBtnText != null){
			mBtnConfirm.setText(confirmBtnText);
		}

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(confirmListener != null){
					confirmListener.onConfirm();
				}

				dismiss();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setWindowAnimations(R.style.DialogAnimFromBottom);
	}

	/**
	 * Copies the default display's pixel width into the window's layout params; setAttributes
	 * pushes the changed params back to the window.
	 */
	public void initWidth() {
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = d.getWidth(); // 宽度设置为屏幕
		getWindow().setAttributes(lp);

	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.confirmListener = onConfirmListener;
	}

	private class ConfirmAsyncTask extends SafeAsyncTask {
		@Override
		public Object call() throws Exception {
			if (confirmListener != null) {
				confirmListener.onConfirm();
			}
			return null;
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			dismiss();
		}
	}
}
