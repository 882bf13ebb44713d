/* Stand-in for the maker's app framework (hermes.frame): the error mapping of actions. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.action;

import com.nd.hy.android.hermes.frame.exception.ConnectionException;
import com.nd.hy.android.hermes.frame.exception.HermesException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

public class SimpleOperation {
    private static volatile ExceptionConverter sConverter;

    public static void setConverter(ExceptionConverter converter) {
        sConverter = converter;
    }

    /**
     * The error a failed action reports: CONNECTION for a ConnectionException, the message of any
     * other HermesException (also one thrown by the converter), else CUSTOM.
     */
    public static RequestCallback.ErrorType errorOf(Throwable e) {
        while ((e instanceof UndeclaredThrowableException || e instanceof InvocationTargetException)
                && e.getCause() != null) {
            e = e.getCause();
        }
        ExceptionConverter converter = sConverter;
        if (converter != null && e instanceof Exception) {
            try {
                if (converter.convert((Exception) e)) {
                    return RequestCallback.ErrorTypeEnum.CUSTOM;
                }
            } catch (HermesException converted) {
                e = converted;
            }
        }
        if (e instanceof ConnectionException) {
            return RequestCallback.ErrorTypeEnum.CONNECTION;
        }
        final String message = e.getMessage();
        if (e instanceof HermesException && message != null) {
            return () -> message;
        }
        return RequestCallback.ErrorTypeEnum.CUSTOM;
    }
}
