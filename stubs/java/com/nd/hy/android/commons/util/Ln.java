/* Stand-in for the maker's commons library: short logging calls. Written from the app's callers. */
package com.nd.hy.android.commons.util;

import android.util.Log;

public class Ln {
    private static final String TAG = "Ln";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
