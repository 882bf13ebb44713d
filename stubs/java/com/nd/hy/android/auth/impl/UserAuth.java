/*
 * Stand-in for the maker's sign-in client library (com.nd.hy.android.auth): sign-in with account
 * and password (and a captcha once the server asks for one), with a third-party token (sid),
 * renewal with the refresh token, captcha refresh and sign-out, all checked by the sign-in server
 * (the stand-in server's /auth/*). Written from the app's callers.
 */
package com.nd.hy.android.auth.impl;

import android.content.Context;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.auth.HyAuthProvider;
import com.nd.hy.android.auth.wrapper.AuthEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class UserAuth implements IAuth {

    private static final String NET_ERROR = "无法连接登录服务器，请检查网络后重试";

    /**
     * On failure the entity holds no token and the server's message; when the server demands a
     * captcha its session and picture are kept in the provider.
     */
    public AuthEntity auth(Context ctx, String user, String pwd, int clientId, String appClient, String captcha,
                           String sessionId, String solution) {
        HyAuthProvider provider = new HyAuthProvider(ctx);
        provider.clearUser();
        try {
            JSONObject answer = post("/auth/login", "account", user, "password", pwd, "clientId",
                    String.valueOf(clientId), "appClient", appClient, "captcha", captcha, "sessionId", sessionId,
                    "solution", solution);
            JSONObject data = answer.optJSONObject("data");
            if (answer.getInt("code") == 0) {
                return new AuthEntity(keep(provider, data), answer.getString("message"));
            }
            if (data != null) {
                provider.setSessionId(data.getString("sessionId"));
                provider.setPicVerifyImage(data.getString("captcha"));
            }
            return new AuthEntity(null, answer.getString("message"));
        } catch (Exception e) {
            return new AuthEntity(null, e.getMessage());
        }
    }

    public String thirdAuth(Context ctx, String thirdToken, String solution, String appClient, int clientId)
            throws Exception {
        JSONObject answer = post("/auth/third", "thirdToken", thirdToken, "solution", solution, "clientId",
                String.valueOf(clientId), "appClient", appClient);
        return keep(new HyAuthProvider(ctx), data(answer));
    }

    /**
     * Gets a new access token for the stored refresh token.
     */
    public String renewal(Context ctx, int clientId, String appClient) throws Exception {
        HyAuthProvider provider = new HyAuthProvider(ctx);
        JSONObject answer = post("/auth/renew", "refreshToken", provider.getUserRefreshAccessToken(), "clientId",
                String.valueOf(clientId), "appClient", appClient);
        return keep(provider, data(answer));
    }

    @Override
    public String refreshVerifyCode(Context ctx, int clientId, String account, String sessionId) throws Exception {
        JSONObject data = data(post("/auth/captcha", "clientId", String.valueOf(clientId)));
        HyAuthProvider provider = new HyAuthProvider(ctx);
        provider.setSessionId(data.getString("sessionId"));
        provider.setPicVerifyImage(data.getString("captcha"));
        return data.getString("captcha");
    }

    /**
     * Forgets the signed-in user at once; the server drops the token in the background.
     */
    public void logout(Context ctx) {
        HyAuthProvider provider = new HyAuthProvider(ctx);
        final String token = provider.getUserAccessToken();
        provider.clearUser();
        if (token != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HyAuthModule.INSTANCE.post("/auth/logout", "accessToken", token);
                    } catch (IOException e) {
                        // the token expires on the server anyway
                    }
                }
            }).start();
        }
    }

    private static JSONObject post(String path, String... params) throws Exception {
        try {
            return HyAuthModule.INSTANCE.post(path, params);
        } catch (IOException e) {
            throw new Exception(NET_ERROR, e);
        }
    }

    /**
     * The answer's data, or an exception with the server's message.
     */
    private static JSONObject data(JSONObject answer) throws Exception {
        if (answer.getInt("code") != 0) {
            throw new Exception(answer.getString("message"));
        }
        return answer.getJSONObject("data");
    }

    private static String keep(HyAuthProvider provider, JSONObject data) throws JSONException {
        provider.saveUserToken(data.getLong("userId"), data.getString("accessToken"), data.getString("refreshToken"),
                System.currentTimeMillis() + data.getLong("expiresIn") * 1000);
        return data.getString("accessToken");
    }
}
