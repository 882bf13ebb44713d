/* Stand-in for the maker's app framework (hermes.frame): the base of the app's activities. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;

/**
 * onCreate fills the @Restore fields (saved state, else intent extras), then calls onBaseCreate and
 * afterCreate, then registers with the EventBus until onDestroy.
 */
public abstract class HermesActivity extends FragmentActivity {
    private final PageDelegate mDelegate = new PageDelegate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFixedOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mDelegate.restore(savedInstanceState, getIntent().getExtras());
        onBaseCreate(savedInstanceState);
        afterCreate(savedInstanceState);
        EventBus.register(this);
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    protected abstract void afterCreate(Bundle savedInstanceState);

    protected boolean isFixedOrientation() {
        return false;
    }

    /**
     * May be called from any thread.
     */
    public <Result extends Serializable> void postAction(Action<Result> action, RequestCallback<Result> callback) {
        mDelegate.postAction(action, callback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.save(outState);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }
}
