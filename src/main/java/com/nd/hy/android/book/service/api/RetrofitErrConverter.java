/*
 * Exception converter for SimpleOperation: convert returns false for anything but RetrofitError,
 * and true once a RetrofitError has been examined without throwing.
 */
package com.nd.hy.android.book.service.api;

import com.nd.hy.android.book.data.entry.BaseEntry;
import com.nd.hy.android.hermes.frame.action.ExceptionConverter;
import com.nd.hy.android.hermes.frame.exception.HermesException;

import retrofit.RetrofitError;

public class RetrofitErrConverter implements ExceptionConverter {

    @Override
    public boolean convert(Exception e) throws HermesException {
        boolean res = false;
        if (e instanceof RetrofitError) {
            handleError((RetrofitError) e);
            res = true;
        }
        return res;
    }

    private void handleError(RetrofitError err) throws HermesException {

        // With no response a network message is thrown; otherwise the body's BaseEntry gets to
        // throw first, so a server error entry wins over the network check below.
        if (err.getResponse() == null) {
            throw new HermesException("网络连接错误，请检查后重试");
        }
        BaseEntry baseEntry = (BaseEntry) err.getBodyAs(BaseEntry.class);

        if (baseEntry != null) {
            baseEntry.throwExceptionIfError();
        }

        if (err.isNetworkError()) {
            throw new HermesException("网络连接错误，请重试");
        }
    }

}
