/*
 * BizException with code 20005 and a caller-supplied message.
 */
package com.nd.hy.android.book.exception;

public class SessionInvalidException extends BizException {

    public static final int CODE = 20005;

    public SessionInvalidException(String message) {
        super(CODE, message);
    }
}
