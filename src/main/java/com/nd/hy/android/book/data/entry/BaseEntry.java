/*
 * Wraps a server reply's code, message and data payload and turns a non-zero code into an
 * exception. throwExceptionIfError maps the auth-expired code to AuthException and the
 * SessionInvalidException code to that exception with the message. Any other non-zero code becomes
 * a BizException that carries both code and message.
 */
package com.nd.hy.android.book.data.entry;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nd.hy.android.book.exception.AuthException;
import com.nd.hy.android.book.exception.BizException;
import com.nd.hy.android.book.exception.SessionInvalidException;

import java.io.Serializable;

/**
 * 接口返回的外层结构：{"code":0,"message":"","data":...}，code 非 0 即出错
 */
public class BaseEntry<T> implements Serializable {

    public static final int CODE_SUCCESS = 0;
    /**
     * 未登录或身份已过期（缺少或过期的 accessToken）
     */
    public static final int CODE_AUTH_EXPIRED = 20001;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Hidden from Jackson so that writing an entry out does not add an "error" property beside
     * code, message and data.
     */
    @JsonIgnore
    public boolean isError() {
        return code != CODE_SUCCESS;
    }

    public void throwExceptionIfError() throws BizException {
        if (!isError()) {
            return;
        }
        // For example, code 20001 gives an AuthException that drops the server message, and code 5
        // gives BizException(5, message).
        switch (code) {
            case CODE_AUTH_EXPIRED:
                throw new AuthException();
            case SessionInvalidException.CODE:
                throw new SessionInvalidException(message);
            default:
                throw new BizException(code, message);
        }
    }
}
