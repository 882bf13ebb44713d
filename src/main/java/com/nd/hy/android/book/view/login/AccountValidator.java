/*
 * Checks login form fields: each method returns a Chinese prompt when its input is null or empty
 * and null otherwise, so callers treat a null result as passing.
 */
package com.nd.hy.android.book.view.login;

import android.text.TextUtils;

/**
 * 校验类
 */
public class AccountValidator {


    /**
     * 校验帐号
     *
     * @param username 帐号
     * @return 返回失败信息,null为成功
     */
    public static String validLoginUsername(String username)
    {
        String err = null;
        // Whitespace-only input counts as filled, because TextUtils.isEmpty only tests for null
        // and zero length.
        if (TextUtils.isEmpty(username))
        {
            err =  "请输入帐号";
        }
        return err;
    }

    /**
     * 校验密码
     *
     * @param password 密码
     * @return 返回失败信息,null为成功
     */
    public static String validLoginPassword(String password)
    {
        String err = null;
        if (TextUtils.isEmpty(password))
        {
            err = "请输入密码";
        }
        return err;
    }
}
