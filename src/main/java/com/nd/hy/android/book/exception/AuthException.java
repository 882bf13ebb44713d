/*
 * BizException with a fixed message asking the user to log in again.
 */
package com.nd.hy.android.book.exception;

/**
 * 登录状态过期抛出的异常
 */
public class AuthException extends BizException {

    private static final String MSG = "未登录或身份已过期，请重新登录";

    public AuthException() {
        super(MSG);
    }
}
