/*
 * Stand-in for the maker's sign-in client library (com.nd.hy.android.auth): the state of the
 * stored tokens, from their expiry and the sign-in server (the stand-in server's /auth/*).
 * Written from the app's callers.
 */
package com.nd.hy.android.auth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.auth.HyAuthProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class ValidateAccessTokenUtil {

    /**
     * A token this close to its expiry needs refreshing.
     */
    private static final long REFRESH_MARGIN = 10 * 60 * 1000L;

    /**
     * While the stored token has not expired the server is asked whether it still holds; with no
     * answer (offline) the stored expiry stands.
     */
    public static AccessTokenStatusEnum validateUserAccessToken(Context ctx, int clientId, String appClient) {
        HyAuthProvider provider = new HyAuthProvider(ctx);
        String token = provider.getUserAccessToken();
        if (TextUtils.isEmpty(token)) {
            return AccessTokenStatusEnum.NO_EXIST_TOKEN;
        }
        long expireTime = provider.getUserTokenExpireTime();
        if (expireTime > System.currentTimeMillis()) {
            try {
                JSONObject answer = HyAuthModule.INSTANCE.post("/auth/validate", "accessToken", token,
                        "clientId", String.valueOf(clientId), "appClient", appClient);
                expireTime = answer.getInt("code") != 0 ? 0
                        : System.currentTimeMillis() + answer.getJSONObject("data").getLong("expiresIn") * 1000;
            } catch (IOException | JSONException e) {
                // no answer: the stored expiry stands
            }
        }
        return status(expireTime);
    }

    /**
     * Gets a client token from the server when there is none or it is about to expire.
     */
    public static AccessTokenStatusEnum validateClientAccessToken(Context ctx, int clientId, String appClient) {
        HyAuthProvider provider = new HyAuthProvider(ctx);
        if (provider.getClientTokenExpireTime() - REFRESH_MARGIN < System.currentTimeMillis()) {
            try {
                JSONObject answer = HyAuthModule.INSTANCE.post("/auth/client", "clientId", String.valueOf(clientId),
                        "appClient", appClient);
                if (answer.getInt("code") == 0) {
                    JSONObject data = answer.getJSONObject("data");
                    provider.saveClientToken(data.getString("accessToken"), data.getString("refreshToken"),
                            System.currentTimeMillis() + data.getLong("expiresIn") * 1000);
                }
            } catch (IOException | JSONException e) {
                // no answer: the stored token stands
            }
        }
        if (TextUtils.isEmpty(provider.getClientAccessToken())) {
            return AccessTokenStatusEnum.NO_EXIST_TOKEN;
        }
        return status(provider.getClientTokenExpireTime());
    }

    private static AccessTokenStatusEnum status(long expireTime) {
        long left = expireTime - System.currentTimeMillis();
        if (left <= 0) {
            return AccessTokenStatusEnum.INVALID_TOKEN;
        }
        return left < REFRESH_MARGIN ? AccessTokenStatusEnum.NEED_REFRESH_TOKEN : AccessTokenStatusEnum.NO_NEED_REFRESH_TOKEN;
    }
}
