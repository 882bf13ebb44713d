/* Stand-in for the maker's app framework (hermes.frame): the application base. Written from the app's callers. */
package com.nd.hy.android.hermes.frame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.hermes.frame.service.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the app context and the database up, keeps track of the open activities and closes them on
 * exitApp().
 */
public abstract class HermesApp extends Application {
    private static HermesApp sApp;

    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        AppContextUtil.init(this);
        ActiveAndroid.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Runs the actions of every page.
     */
    protected abstract RequestManager getRequestManager();

    protected void beforeExit() {
    }

    public static RequestManager requestManager() {
        if (sApp == null) {
            throw new IllegalStateException("HermesApp has not been created");
        }
        return sApp.getRequestManager();
    }

    /**
     * Calls beforeExit(), finishes the open activities and ends the process.
     */
    public static void exitApp() {
        if (sApp == null) {
            return;
        }
        sApp.beforeExit();
        for (Activity activity : new ArrayList<>(sApp.mActivities)) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
