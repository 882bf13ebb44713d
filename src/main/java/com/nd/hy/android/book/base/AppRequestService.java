/*
 * Keeps one process-wide RequestManager bound to this service class, created lazily by the first
 * caller that asks for it.
 */
package com.nd.hy.android.book.base;

import android.content.Context;

import com.nd.hy.android.hermes.frame.service.RequestManager;
import com.nd.hy.android.hermes.frame.service.RequestService;

public class AppRequestService extends RequestService {
    private static RequestManager sRequestManager;

    /**
     * 初始化service
     *
     */
    public static synchronized void init(Context ctx) {
        // Calling init again replaces any earlier manager with a new one.
        sRequestManager = new AppRequestManager(ctx, AppRequestService.class);
    }

    /**
     * The first call creates the manager with the given context; later calls ignore ctx and return
     * that same instance.
     */
    public static RequestManager getRequestManager(Context ctx) {
        if (sRequestManager == null) {
            init(ctx);
        }
        return sRequestManager;
    }

    /**
     * Lets this class reach RequestManager's protected constructor.
     */
    private static class AppRequestManager extends RequestManager {
        protected AppRequestManager(Context context, Class<? extends RequestService> requestService) {
            super(context, requestService);
        }
    }
}
