/*
 * Logs in with a user name, a password and a verification code by calling UserManager.login, and
 * returns its String array unchanged.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.service.manager.UserManager;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 登录
 */
public class LoginAction implements Action<String[]> {

    /**
     * 用户名
     */
    String userName;

    /**
     * 用户密码
     */
    String userPassword;

    /**
     * 验证码
     */
    String verifyCode;

    /**
     * Leaves all three fields null; they are package-private, so only code in this package can
     * fill them in afterwards.
     */
    public LoginAction() {}

    public LoginAction(String userName, String userPassword, String verifyCode) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.verifyCode = verifyCode;
    }

    @Override
    public String[] execute() throws Exception {
        return UserManager.login(userName, userPassword, verifyCode);
    }
}
