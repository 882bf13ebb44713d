/*
 * Wraps account-related calls: photo upload, feedback, user and third-party user info,
 * organization list, verify image, login and login info. Server errors reach callers as
 * BizException through throwExceptionIfError. The user-info methods read from the network when it
 * is available and fall back to a cache keyed by the id or token they are given.
 */
package com.nd.hy.android.book.service.manager;

import com.nd.hy.android.auth.wrapper.AuthEntity;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.data.entry.BaseEntry;
import com.nd.hy.android.book.data.model.LoginInfo;
import com.nd.hy.android.book.data.model.Organization;
import com.nd.hy.android.book.data.model.ThirdUser;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.data.model.UserPhoto;
import com.nd.hy.android.book.exception.BizException;
import com.nd.hy.android.book.util.BaseModelDao;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.List;

public class UserManager extends BookManager {

	/**
	 * 修改用户头像
	 */
	public static UserPhoto updateUserPhoto(String path) throws BizException {
		// Returns the server's UserPhoto data after the error check; it may be null.
		BaseEntry<UserPhoto> baseEntry = getBizApi().updateUserPhoto(path);
		baseEntry.throwExceptionIfError();
		return baseEntry.getData();
	}

	/**
	 * 意见反馈
	 */
	public static Boolean sendFeedback(String contact, String content) throws BizException {
		// An error answer from the server throws; otherwise the method returns true.
		getBizApi().sendFeedback(contact, content, true).throwExceptionIfError();
		return true;
	}

	public static User catchUserInfo(String userId) throws BizException {
		User user;
		// When online, the user is fetched from the server and cached under userId. When offline,
		// the copy cached for that userId is loaded instead.
		if (NetStateManager.onNet2()) {
			BaseEntry<User> baseEntry = getBizApi().getUserInfo();
			baseEntry.throwExceptionIfError();
			user = baseEntry.getData();
			if (user != null) {
				user.saveToCache(userId);
			}
		} else {
			user = User.loadFromCache(userId, false);
		}
		return user;
	}

	/**
	 * Same online/offline pattern as catchUserInfo, but the server validates the token and the
	 * result is cached under that token.
	 */
	public static ThirdUser catchThirdUserInfo(String token) throws BizException {
		ThirdUser user;
		if (NetStateManager.onNet2()) {
			BaseEntry<ThirdUser> baseEntry = getBizApi().thirdValid(token);
			baseEntry.throwExceptionIfError();
			user = baseEntry.getData();
			if (user != null) {
				user.saveToCache(token);
			}
		} else {
			user = ThirdUser.loadFromCache(token, false);
		}
		return user;
	}

	/**
	 * Replaces the cached organizations with the server's list and returns its size, or 0 when no
	 * data comes back.
	 */
	public static Integer getOrganization() throws BizException {
		BaseEntry<List<Organization>> result = getBizApi().getOrganization(true);
		result.throwExceptionIfError();
		Integer size = 0;
		if (result.getData() == null) {
			return size;
		}
		new BaseModelDao<>(Organization.class).updateList(result.getData());
		size = result.getData().size();
		return size;
	}

	public static String[] refreshVerifyImage() throws BizException {
		// Slot 0 holds the refreshed verify code and slot 1 the exception message if refreshing
		// fails; the unused slot stays null.
		String[] result = new String[2];
		try {
			result[0] = AuthProvider.INSTANCE.getUserAuth().refreshVerifyCode(AppContextUtil.getContext(),
					Config.CLIENT_ID, null, null);
		} catch (Exception e) {
			result[1] = e.getMessage();
		}
		return result;
	}

	public static String[] login(String userName, String password, String verifyCode) throws BizException {
		// Logs in with the stored session id and returns the access token and the server message,
		// in that order.
		String sessionId = AuthProvider.INSTANCE.getUserSessionId();
		AuthEntity authEntity = AuthProvider.INSTANCE.login(userName, password, verifyCode, sessionId,
				Config.getSolution());
		return new String[] { authEntity.getAccessToken(), authEntity.getMessage() };
	}

	public static LoginInfo getLoginInfo(String query) throws BizException {
		BaseEntry<LoginInfo> baseEntry = getBizApi().getLoginInfo(query);
		baseEntry.throwExceptionIfError();
		return baseEntry.getData();
	}
}
