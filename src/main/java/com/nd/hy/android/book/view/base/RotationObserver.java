/*
 * Watches the system auto-rotate setting through the content resolver and calls the inherited
 * onChange whenever it changes, dispatched through the handler given. The mObserving flag pairs
 * startObserver with stopObserver. It keeps the observer registered at most once, and lets it be
 * registered again after a stop.
 */
package com.nd.hy.android.book.view.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * 监听系统“自动旋转屏幕”设置的变化，变化时调用 onChange
 */
public class RotationObserver extends ContentObserver {

    private final ContentResolver mResolver;
    private boolean mObserving;

    public RotationObserver(Context context, Handler handler) {
        super(handler);
        mResolver = context.getContentResolver();
    }

    /**
     * Registers once, however often it is called (BaseActivity calls it on every resume).
     */
    public void startObserver() {
        if (!mObserving) {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
            mObserving = true;
        }
    }

    public void stopObserver() {
        mResolver.unregisterContentObserver(this);
        mObserving = false;
    }
}
