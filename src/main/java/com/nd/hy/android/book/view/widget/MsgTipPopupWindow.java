/*
 * Shows a tip strip as a full-width popup, 35dp high, just below the status bar and the header,
 * and hides it after 3 seconds. Tapping the message inside MainActivity selects the MINE item and
 * posts a bus event; from any other activity it posts a sticky event and finishes that activity.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.view.util.BasicUiUtils;

public class MsgTipPopupWindow implements View.OnClickListener {

	Handler mHandler = new Handler();
	private PopupWindow mPopupWindow;
	private FragmentActivity mActivity;
	private TextView mTvMsgContent;

	private View mParentView;

	public MsgTipPopupWindow(FragmentActivity activity) {

		mActivity = activity;
		initPopupWindow();

	}

	private void initPopupWindow() {

		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a root; the popup's own size sets the layout.
		mParentView = inflater.inflate(R.layout.popup_msg_tip, null);

		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mParentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					BasicUiUtils.dip2px(mActivity, 35));
		}
		mPopupWindow.setContentView(mParentView);

		mTvMsgContent = (TextView) mParentView.findViewById(R.id.tv_msg_content);

		mTvMsgContent.setOnClickListener(this);
	}

	public void show() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// Dismissed first so a repeated show is placed again at the freshly computed offset.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

		Rect frame = new Rect();
		mActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame equals the status bar height when one is shown.
		int statusBarHeight = frame.top;

		int headerHeight = mActivity.getResources().getDimensionPixelSize(
				R.dimen.header_height);

		mPopupWindow.showAtLocation(mParentView, Gravity.TOP, 0,
				statusBarHeight + headerHeight);

		// The tip hides itself after 3 seconds; an earlier show's pending hide is dropped.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Skips dismissing once the activity is finishing.
				if (mPopupWindow != null && !mActivity.isFinishing()) {
					mPopupWindow.dismiss();
				}
			}
		}, 3000);

	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		// Does nothing once the activity is finishing.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_msg_content) {
			// The branch picks between switching MainActivity's tab in place and leaving the
			// current activity.
			if (mActivity instanceof MainActivity) {
				((MainActivity) mActivity).setSelectItem(MainActivity.MINE);
				EventBus.postEvent("padStartDownloadManger");
			} else {
				EventBus.postEventSticky("mainActivityToDownload");
				mActivity.finish();
			}
			mPopupWindow.dismiss();
		}
	}
}
