/* Stand-in for the maker's online-parameter agent (up91 AnalyticsModule, over Umeng's online config): reads the parameters from the stand-in server's GET /update/params. Written from the app's callers. */
package com.up91.common.AnalyticsModule;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class OnlineConfigAgent {

    private static final String TAG = "OnlineConfigAgent";
    private static final long WAIT_SECONDS = 5;

    private static OnlineConfigAgent sInstance;

    private final Context mContext;

    private OnlineConfigAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized OnlineConfigAgent getIntance(Context context) {
        if (sInstance == null) {
            sInstance = new OnlineConfigAgent(context);
        }
        return sInstance;
    }

    /**
     * The parameter's current value on the server, or null when it has none or cannot be reached.
     * Callers ask on the UI thread, so the request runs on a worker thread and is waited for.
     */
    public String getConfigParams(final String key) {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                JSONObject params = new JSONObject(UpdateServer.getText(mContext, "/update/params"));
                return params.isNull(key) ? null : params.getString(key);
            }
        });
        new Thread(task, TAG).start();
        try {
            return task.get(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            task.cancel(true);
            Log.w(TAG, "online params not read: " + e);
            return null;
        }
    }
}
