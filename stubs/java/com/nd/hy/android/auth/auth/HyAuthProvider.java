/*
 * Stand-in for the maker's sign-in client library (com.nd.hy.android.auth): the stored sign-in
 * state (user id, tokens and their expiry, captcha session and picture, last account), kept in
 * SharedPreferences. Written from the app's callers.
 */
package com.nd.hy.android.auth.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class HyAuthProvider {

    private static final String USER_ID = "userId", ACCESS_TOKEN = "accessToken",
            REFRESH_TOKEN = "refreshToken", EXPIRE_TIME = "expireTime",
            CLIENT_ACCESS_TOKEN = "clientAccessToken", CLIENT_REFRESH_TOKEN = "clientRefreshToken",
            CLIENT_EXPIRE_TIME = "clientExpireTime", SESSION_ID = "sessionId",
            PIC_VERIFY_IMAGE = "picVerifyImage", LAST_ACCOUNT = "lastAccount", LAST_PASSWORD = "lastPassword";

    private final SharedPreferences prefs;

    public HyAuthProvider(Context ctx) {
        prefs = ctx.getSharedPreferences("hy_auth", Context.MODE_PRIVATE);
    }

    public long getUserId() {
        return prefs.getLong(USER_ID, 0);
    }

    public String getUserAccessToken() {
        return prefs.getString(ACCESS_TOKEN, null);
    }

    public String getUserRefreshAccessToken() {
        return prefs.getString(REFRESH_TOKEN, null);
    }

    /**
     * When the user access token expires, in milliseconds since 1970.
     */
    public long getUserTokenExpireTime() {
        return prefs.getLong(EXPIRE_TIME, 0);
    }

    public String getClientAccessToken() {
        return prefs.getString(CLIENT_ACCESS_TOKEN, null);
    }

    public String getClientRefreshToken() {
        return prefs.getString(CLIENT_REFRESH_TOKEN, null);
    }

    public long getClientTokenExpireTime() {
        return prefs.getLong(CLIENT_EXPIRE_TIME, 0);
    }

    public String getUserSessionId() {
        return prefs.getString(SESSION_ID, null);
    }

    public void setSessionId(String sessionId) {
        prefs.edit().putString(SESSION_ID, sessionId).commit();
    }

    public String getPicVerifyImage() {
        return prefs.getString(PIC_VERIFY_IMAGE, null);
    }

    public void setPicVerifyImage(String imageBase64) {
        prefs.edit().putString(PIC_VERIFY_IMAGE, imageBase64).commit();
    }

    public String getLastUserAccount() {
        return prefs.getString(LAST_ACCOUNT, null);
    }

    public void setLastUserAccount(String account) {
        prefs.edit().putString(LAST_ACCOUNT, account).commit();
    }

    public String getLastUserPassword() {
        return prefs.getString(LAST_PASSWORD, null);
    }

    public void setLastUserPassword(String password) {
        prefs.edit().putString(LAST_PASSWORD, password).commit();
    }

    /**
     * Keeps a signed-in user; the captcha of the sign-in is spent.
     */
    public void saveUserToken(long userId, String accessToken, String refreshToken, long expireTime) {
        prefs.edit().putLong(USER_ID, userId).putString(ACCESS_TOKEN, accessToken)
                .putString(REFRESH_TOKEN, refreshToken).putLong(EXPIRE_TIME, expireTime)
                .remove(SESSION_ID).remove(PIC_VERIFY_IMAGE).commit();
    }

    public void saveClientToken(String accessToken, String refreshToken, long expireTime) {
        prefs.edit().putString(CLIENT_ACCESS_TOKEN, accessToken).putString(CLIENT_REFRESH_TOKEN, refreshToken)
                .putLong(CLIENT_EXPIRE_TIME, expireTime).commit();
    }

    /**
     * Forgets the signed-in user and the captcha; the last account stays.
     */
    public void clearUser() {
        prefs.edit().remove(USER_ID).remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).remove(EXPIRE_TIME)
                .remove(SESSION_ID).remove(PIC_VERIFY_IMAGE).commit();
    }
}
