/*
 * Holds an account's login parameters as the server sends them: a solution name, an app id and the
 * client secret, still encrypted. The secret is in the Base64 DES form that DesUtil.decrypt reads.
 */
package com.nd.hy.android.book.data.model;

import java.io.Serializable;

/**
 * 帐号的登录参数；clientSecret 为 DES 加密后的 Base64 文本
 */
public class LoginInfo implements Serializable {

    private String solution;
    private int appId;
    private String clientSecret;

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
