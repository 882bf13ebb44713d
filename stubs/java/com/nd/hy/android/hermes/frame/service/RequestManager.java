/* Stand-in for the maker's app framework (hermes.frame): runs actions off the UI thread. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.action.SimpleOperation;

/**
 * Runs each action through one instance of the given service class on a worker thread (several at
 * once) and hands the result or error to the callback on the UI thread.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";

    private final RequestService mService;

    protected RequestManager(Context context, Class<? extends RequestService> serviceClass) {
        try {
            mService = serviceClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
        }
    }

    public <T> void postAction(final Action<T> action, final RequestCallback<T> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                T result = mService.execute(action);
                onUiThread(() -> callback.onSuccess(result));
            } catch (Exception e) {
                Log.w(TAG, action.getClass().getName() + " failed", e);
                RequestCallback.ErrorType error = SimpleOperation.errorOf(e);
                onUiThread(() -> callback.onFail(error));
            }
        });
    }

    private static void onUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
