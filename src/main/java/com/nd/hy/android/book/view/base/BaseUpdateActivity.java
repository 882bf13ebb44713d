/*
 * Checks for an app update through the Umeng update facade and switches to forced mode when the
 * remote config minimum version exceeds the installed version code. doUpdateCheck sets that mode
 * and calls checkIfHasUpdate, which starts a delayed background check with a custom dialog. The
 * inner listeners keep the activity's flags current as the dialog shows, is dismissed or
 * cancelled, and as a download starts and ends. A successful download is handed to the facade to
 * install.
 */
package com.nd.hy.android.book.view.base;

import com.activeandroid.util.Log;
import com.nd.hy.android.book.BookApp;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.umeng.update.UmengDownloadListener;
import com.up91.common.AnalyticsModule.OnlineConfigAgent;
import com.up91.common.AnalyticsModule.umeng.UmengDownloadListenerImpl;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateFacade;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateListenerImpl;

import java.io.File;

public abstract class BaseUpdateActivity extends BaseActivity {

	private boolean isFirstTime = true;// 第一次才检查升级
	private boolean ignoreThisTime = false;// 当用户选择了忽略升级，就不自动检查升级了
	private boolean isDialogShowing = false;// 升级对话框没有隐藏时，不做自动检查
	private boolean updateDoing = false;  // 正在下载更新，不做自动检查
	private boolean forceUpdate = false;
	
	/**
	 * True only when no download is running, isFirstTime is still set, no dialog is up and the
	 * user has not ignored the update.
	 */
	private boolean isCheckAgain() {
		return !updateDoing && isFirstTime && !isDialogShowing && !ignoreThisTime;
	}
	
	protected void doUpdateCheck(boolean showTip){
		String minVersionStr = OnlineConfigAgent.getIntance(this).getConfigParams("force_update_min_version");
		// This default stays when the config value is missing, empty or not a number; e.g. with no
		// value and version code 120, 999 > 120, so the update is forced.
		int minVersionInt = 999;
		if (minVersionStr != null && minVersionStr.length() > 0) {
			try {
				minVersionInt = Integer.parseInt(minVersionStr);
			} catch (Exception e) {
				Log.e(e.getMessage());
				e.printStackTrace();
			}
		}

		Log.e("DDDD", "update minVersionInt=" + minVersionInt);
		if (minVersionInt >  AndroidUtil.getVerCode(this)) {
            // 直接触发强制更新
            forceUpdate = true;
			// In forced mode a running download suppresses a new check; in normal mode the check
			// runs whatever updateDoing says.
			if (!updateDoing){
				checkIfHasUpdate(showTip);
			}
		}else{
			checkIfHasUpdate(showTip);
		}
	}
	
	protected void checkIfHasUpdate(boolean showTip){
		// 当强制更新的时候一定进行更新
		if(forceUpdate || !BookApp.mShowedUpdateDialog) {
			UmengUpdateFacade.getInstance(this)
					// 检查更新
					.setNeedCustomDilaog(true) // 自定义对话框
					.updateBackground(new UpdateListener(showTip), new DownloadListener(), 500); // 延迟500ms
		}
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	// 空的下载监听
	private class DownloadListener implements UmengDownloadListener {
		@Override
		public void OnDownloadStart() {
		}
		@Override
		public void OnDownloadUpdate(int i) {}
		@Override
		public void OnDownloadEnd(int i, String s) {}
	}

	//何时弹出升级对话框，静默升级在哪下载
	private class UpdateListener extends UmengUpdateListenerImpl {
		public UpdateListener(boolean showTipWhenNoUpdate) {
			// 调用父类的构造方法初始化
			super(BaseUpdateActivity.this, 
					showTipWhenNoUpdate,  // 无更新时是否提示
					true,
					BaseUpdateActivity.this.isForceUpdate(),       // 是否强制更新
					new UmengUpdateFacade.UpdateDialogConfirm() {
				// 何时弹出对话框，对话框点击确定后怎么办
				@Override
				public void doOnShow() {
					isDialogShowing = true;
					BookApp.mShowedUpdateDialog = true;
				}
				@Override
				public void doOnCancel() {
					// In forced mode, cancelling quits the app instead of leaving the old version
					// running.
					if(BaseUpdateActivity.this.isForceUpdate()) {
						BookApp.exitApp();
					}else {
						ignoreThisTime = true;
					}
				}
				@Override
				public void doOnContinue() {}
				@Override
				public void doOnOK() {}
				@Override
				public void doOnDismiss() {
					isDialogShowing = false;
				}
			}, new UmengDownloadListenerImpl(BaseUpdateActivity.this){
				@Override
				public void OnDownloadStart() {
					updateDoing = true;
				}

				@Override
				public void OnDownloadEnd(int i, String file) {
					updateDoing = false;
					// updateDoing is cleared on any result, but only a successful download is
					// installed.
					if (i == UmengUpdateFacade.DOWNLOAD_SUCCESS) {
						UmengUpdateFacade.getInstance(BaseUpdateActivity.this).startInstall(new File(file));
					}
				}
			});
		}
		@Override
		protected void onUpdating() {
			updateDoing = true;
		}
	}
}
