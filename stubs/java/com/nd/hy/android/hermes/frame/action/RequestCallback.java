/* Stand-in for the maker's app framework (hermes.frame): the result of an action, on the UI thread. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.action;

public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFail(ErrorType errorType);

    interface ErrorType {
        String getMessage();
    }

    enum ErrorTypeEnum implements ErrorType {
        CONNECTION("网络连接失败，请检查网络后重试"),
        CUSTOM("请求失败，请稍后重试");

        private final String mMessage;

        ErrorTypeEnum(String message) {
            mMessage = message;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }
}
