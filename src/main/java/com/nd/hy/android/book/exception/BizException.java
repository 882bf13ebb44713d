/*
 * Carries a server error code beside the HermesException message. The message-only constructor
 * leaves the code at 0, the value BaseEntry treats as success, so getCode() cannot tell such an
 * exception apart from a success code.
 */
package com.nd.hy.android.book.exception;

import com.nd.hy.android.hermes.frame.exception.HermesException;

/**
 * 业务异常：服务端返回的错误码与提示
 */
public class BizException extends HermesException {

    private int code;

    public BizException(String message) {
        super(message);
    }

    public BizException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
