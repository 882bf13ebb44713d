/*
 * Stores, per signed-in user, whether downloads may use mobile data. Values live in one
 * shared-preferences store named by IS_ALLOWED_DOWNLOADING_AT_MOBILE. Each key is
 * IS_ALLOWED_AT_MOBILE followed by the user id, so user 42 maps to "is_allowed_at_mobile_42".
 */
package com.nd.hy.android.book.view.mine;

import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.util.SharedPrefUtils;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

public class SettingUtil {
	public final static String IS_ALLOWED_AT_MOBILE = "is_allowed_at_mobile_";
	public final static String IS_ALLOWED_DOWNLOADING_AT_MOBILE = "isAllowedDownloadingAtMobile";
	/**
	 * Created when the class is first loaded, so the application context must already be available
	 * by then.
	 */
	public static SharedPrefUtils<String, Boolean> mIsAllowedMobileDownloadCache = new SharedPrefUtils<String, Boolean>(AppContextUtil.getContext(), IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);

	public static boolean isAllowedMobileDownload(){
		Boolean isAllowedMobileDownload = mIsAllowedMobileDownloadCache.get(IS_ALLOWED_AT_MOBILE + AuthProvider.INSTANCE.getUserId());
		// A user with no saved value is treated as not allowed, so downloads are limited to wifi
		// by default.
		return isAllowedMobileDownload == null ? false : isAllowedMobileDownload;
	}

	public static void setAllowedMobileDownload(boolean isAllowedMobileDownload){
		// The key depends on the user id at the moment of the call, so switching users leaves each
		// user's setting separate.
		mIsAllowedMobileDownloadCache.put(IS_ALLOWED_AT_MOBILE + AuthProvider.INSTANCE.getUserId(), isAllowedMobileDownload);
	}
}
