/*
 * Retrofit throws the Throwable returned here in place of the RetrofitError, so callers see
 * ConnectionException for network, HTTP and unexpected failures and DataException for conversion
 * failures. Both are built with no-arg constructors, so the original cause is not attached.
 */
package com.nd.hy.android.book.service.api;

import com.nd.hy.android.hermes.frame.exception.ConnectionException;
import com.nd.hy.android.hermes.frame.exception.DataException;
import com.nd.hy.android.hermes.frame.exception.HermesException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Retrofit error handler that converts network, HTTP, unexpected and conversion errors to {@link
 * com.nd.hy.android.hermes.frame.exception.HermesException}.
 */
public class BasicErrorHandler implements ErrorHandler {


    @Override
    public Throwable handleError(RetrofitError cause) {
        HermesException realException = null;
        // HTTP status errors fall into ConnectionException as well, so by exception type they look
        // the same as lost connectivity.
        switch (cause.getKind()) {
            case NETWORK:
                realException = new ConnectionException();
                break;
            case HTTP:
                realException = new ConnectionException();
                break;
            case UNEXPECTED:
                realException = new ConnectionException();
                break;
            case CONVERSION:
                realException = new DataException();
                break;
            default:
                realException = null;
                break;
        }
        return realException;
    }
}
