/* Stand-in for the maker's app framework (hermes.frame): what every page does, also usable with no page. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts actions for a page (an Activity or support Fragment; null for none) and fills and saves its
 * {@link Restore} fields. Callbacks for a page that is finishing or gone are dropped.
 */
public class PageDelegate {
    private static final String TAG = "PageDelegate";
    private static final AtomicInteger sLoaderIds = new AtomicInteger();

    private final Object mHost;

    public PageDelegate(Object host) {
        mHost = host;
    }

    public int genLoaderId() {
        return sLoaderIds.incrementAndGet();
    }

    public <T extends Serializable> void postAction(Action<T> action, final RequestCallback<T> callback) {
        HermesApp.requestManager().postAction(action, new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (isAlive()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                if (isAlive()) {
                    callback.onFail(errorType);
                }
            }
        });
    }

    private boolean isAlive() {
        if (mHost instanceof Activity) {
            Activity activity = (Activity) mHost;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (mHost instanceof Fragment) {
            Fragment fragment = (Fragment) mHost;
            return fragment.isAdded() && !fragment.getActivity().isFinishing();
        }
        return true;
    }

    /**
     * Sets each @Restore field from saved state if it has the key, else from the fallback (intent
     * extras or arguments); a field whose key is absent keeps its initial value.
     */
    public void restore(Bundle savedState, Bundle fallback) {
        for (Field field : restoreFields()) {
            String key = field.getAnnotation(Restore.class).value();
            Bundle source = savedState != null && savedState.containsKey(key) ? savedState : fallback;
            if (source == null || !source.containsKey(key)) {
                continue;
            }
            Object value = source.get(key);
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.set(mHost, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.w(TAG, "Cannot restore " + key, e);
            }
        }
    }

    /**
     * Writes every non-null @Restore field into outState under its key.
     */
    public void save(Bundle outState) {
        for (Field field : restoreFields()) {
            String key = field.getAnnotation(Restore.class).value();
            Object value;
            try {
                value = field.get(mHost);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value instanceof Parcelable) {
                outState.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                outState.putSerializable(key, (Serializable) value);
            }
        }
    }

    /**
     * The @Restore fields of the host's class and its superclasses, up to the platform's classes.
     */
    private List<Field> restoreFields() {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = mHost.getClass(); c != null && !isPlatform(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Restore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isPlatform(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
