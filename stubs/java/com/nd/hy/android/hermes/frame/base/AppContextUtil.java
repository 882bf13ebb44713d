/* Stand-in for the maker's app framework (hermes.frame): the application context holder. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

/**
 * Holds the application context; HermesApp.onCreate sets it.
 */
public final class AppContextUtil {
    private static Context sContext;

    private AppContextUtil() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
