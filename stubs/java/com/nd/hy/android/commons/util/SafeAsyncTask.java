/* Stand-in for the maker's commons library: background work with UI-thread hooks. Written from the app's callers. */
package com.nd.hy.android.commons.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * execute() runs call() on a worker thread; then onSuccess (when call() returned) and onFinally run
 * on the UI thread. An exception from call() or onSuccess is logged.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    public void execute() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                ResultT result = call();
                onUiThread(() -> finish(result, null));
            } catch (Exception e) {
                onUiThread(() -> finish(null, e));
            }
        });
    }

    private void finish(ResultT result, Exception error) {
        try {
            if (error != null) {
                Ln.e(error);
            } else {
                onSuccess(result);
            }
        } catch (Exception e) {
            Ln.e(e);
        } finally {
            onFinally();
        }
    }

    protected void onSuccess(ResultT result) throws Exception {
    }

    protected void onFinally() throws RuntimeException {
    }

    private static void onUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
