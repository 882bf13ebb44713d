/*
 * Singleton over the auth library. It reads and stores tokens, session data and the last
 * credentials through HyAuthProvider. It performs password login, third-party token exchange,
 * renewal and logout through a UserAuth. init must run first, because every getter dereferences
 * provider and the auth calls pass ctx. A cached isLogin flag short-circuits later login checks
 * until logout clears it. The methods that take a Handler report failures to it as ID_AUTH
 * messages instead of throwing.
 */
package com.nd.hy.android.book.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.hy.android.auth.auth.HyAuthProvider;
import com.nd.hy.android.auth.impl.IAuth;
import com.nd.hy.android.auth.impl.UserAuth;
import com.nd.hy.android.auth.utils.AccessTokenStatusEnum;
import com.nd.hy.android.auth.utils.ValidateAccessTokenUtil;
import com.nd.hy.android.auth.wrapper.AuthEntity;

public enum AuthProvider {

    INSTANCE;
    /**
     * The what value on the error messages that the two Handler-taking methods post.
     */
    public static final int ID_AUTH = 0xffff;
    /**
     * user auth for client login
     */
    private UserAuth userAuth;

    /**
     * Holds the application context, so the singleton keeps no reference to a short-lived
     * component.
     */
    private Context ctx;

    private HyAuthProvider provider;

    private long userId;

    /**
     * Once this flag is true, isUserLogin returns it without revalidating, and only logout sets it
     * back to false.
     */
    private boolean isLogin;

    /**
     * Must be called before any other method. Each call replaces userAuth and provider, so any
     * UserAuth from an earlier login is dropped.
     */
    public void init(Context ctx) {
        this.ctx = ctx.getApplicationContext();
        userAuth = new UserAuth();
        provider = new HyAuthProvider(ctx);
    }

    public IAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    /**
     * Reads the id from provider each time; the userId field is not consulted.
     */
    public long getUserId() {
        return provider.getUserId();
    }

    public String getUserAccessToken() {
        return provider.getUserAccessToken();
    }

    public String getUserRefreshAccessToken() {
        return provider.getUserRefreshAccessToken();
    }

    public String getClientAccessToken() {
        return provider.getClientAccessToken();
    }

    public String getClientRefreshToken() {
        return provider.getClientRefreshToken();
    }

    public String getUserSessionId() {
        return provider.getUserSessionId();
    }

    public void setSessionId(String sessionId) {
        provider.setSessionId(sessionId);
    }

    public void setPicVerifyImage(String imageBase64) {
        provider.setPicVerifyImage(imageBase64);
    }

    public String getPicVerifyImage() {
        return provider.getPicVerifyImage();
    }

    public String getLastUserAccount() {
        return provider.getLastUserAccount();
    }

    public String getLastUserPassword() {
        return provider.getLastUserPassword();
    }

    public void setLastUserAccount(String account) {
        provider.setLastUserAccount(account);
    }

    public void setLastUserPassword(String passw) {
        provider.setLastUserPassword(passw);
    }

    /**
     * 登陆错误，没有token
     *
     * @return
     */
    public boolean isVerifyCodeError() {
        // Counts as an error only when both tokens are empty; a non-empty refresh token alone
        // gives false.
        String userToken = getUserAccessToken();
        String refreshToken = getUserRefreshAccessToken();
        return (TextUtils.isEmpty(userToken) && TextUtils.isEmpty(refreshToken));
    }
    /**
     * 用户是否登录
     * @return
     */
    public boolean isUserLogin() {
        // Only a true result is cached; a false result is recomputed on every call.
        if(isLogin) {
            return isLogin;
        }
        String token = getUserAccessToken();
        // The token check and the status check are independent, and both must pass. For example, a
        // non-empty token whose status is neither of the two refresh states gives false.
        AccessTokenStatusEnum statusEnum = ValidateAccessTokenUtil.validateUserAccessToken(ctx, Config.CLIENT_ID, Config.APP_CLIENT);
        isLogin = !TextUtils.isEmpty(token) && (statusEnum == AccessTokenStatusEnum.NEED_REFRESH_TOKEN || statusEnum == AccessTokenStatusEnum.NO_NEED_REFRESH_TOKEN);
        return isLogin;
    }
    /**
     * 注销
     */
    public void logout() {
        // A second logout skips the library call because userAuth is already null.
        if (userAuth != null) {
            userAuth.logout(ctx);
        }
        // Cleared so that the next login, renewal or third-party exchange builds a fresh UserAuth.
        userAuth = null;
        isLogin = false;
    }
    /**
     * 用户登录
     *
     * @param username
     *            用户名
     * @param password
     *            密码
     * @return
     */
    public AuthEntity login(String username, String password, String captcha, String sessionId, String solution) {
        // Recreated lazily, so logging in works after logout.
        if (userAuth == null) {
            userAuth = new UserAuth();
        }
        // Client id and app client come from Config, so Config.init must have loaded them first;
        // unlike the Handler variants, any exception from auth reaches the caller.
        return userAuth.auth(ctx, username, password, Config.CLIENT_ID, Config.APP_CLIENT, captcha, sessionId, solution);
    }

    /**
     * 通过第三方的ACCESSTOKEN获取自己的ACCESSTOKEN
     *
     * @param handler
     * @return
     */
    public String login(Handler handler, String thirdAccessToken) {
        if (userAuth == null) {
            userAuth = new UserAuth();
        }
        String accessToken = null;

        // Returns null on any failure. Failures without a message or whose message contains
        // "认证未通过" are silent. All other failures are posted to the handler, with the text under
        // "message" and what set to the same value as ID_AUTH.
        try {
            // Config.getSolution turns an empty solution into null before it is passed on.
            accessToken = userAuth.thirdAuth(ctx, thirdAccessToken, Config.getSolution(), Config.APP_CLIENT, Config.CLIENT_ID);
        } catch (Exception e) {
            if (e.getMessage() != null && !e.getMessage().contains("认证未通过")) { // API本身请求有问题
                Message msg = new Message();
                msg.what = ID_AUTH;
                Bundle data = new Bundle();
                data.putString("message", e.getMessage());
                msg.setData(data);
                // handler is used without a null check, so it must be non-null whenever an error
                // is reported.
                handler.sendMessage(msg);
            }
        }
        return accessToken;
    }

    /**
     * 重新获取AccessToken
     *
     * @param handler
     * @return
     */
    public String renewAccessToken(Handler handler) {
        // Uses the same lazy creation as the login methods, so renewal can run after logout.
        if (userAuth == null) {
            userAuth = new UserAuth();
        }
        String accessToken = null;

        // Failures are handled as in the third-party login. Any exception gives null. It is silent
        // when the message is null or contains 认证未通过. Otherwise an ID_AUTH message is sent with
        // the text under "message".
        try {
            accessToken = userAuth.renewal(ctx, Config.CLIENT_ID, Config.APP_CLIENT);
        } catch (Exception e) {
            if (e.getMessage() != null && !e.getMessage().contains("认证未通过")) {
                Message msg = new Message();
                msg.what = ID_AUTH;
                Bundle data = new Bundle();
                data.putString("message", e.getMessage());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
        return accessToken;
    }
    /**
     * 校验UserAccessToken状态
     */
    public AccessTokenStatusEnum validateUserAccessToken() {
        // Performs the same status check that isUserLogin uses, but leaves the cached flag
        // untouched.
        return ValidateAccessTokenUtil.validateUserAccessToken(ctx, Config.CLIENT_ID, Config.APP_CLIENT);
    }

    public void validateClientAccessToken() {
        // Runs the client token check and returns nothing to the caller.
        ValidateAccessTokenUtil.validateClientAccessToken(ctx, Config.CLIENT_ID, Config.APP_CLIENT);
    }
}
