/* Stand-in for the maker's app framework (hermes.frame): the base of the app's dialogs. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;

/**
 * As HermesFragment; the dialog's window also gets the getAnimStyle() animations.
 */
public abstract class HermesDialogFragment extends DialogFragment {
    private final PageDelegate mDelegate = new PageDelegate(this);

    protected LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.restore(savedInstanceState, getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return createView(inflater, container, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getAnimStyle() != 0) {
            dialog.getWindow().setWindowAnimations(getAnimStyle());
        }
        afterCreate(savedInstanceState);
        EventBus.register(this);
    }

    protected abstract void afterCreate(Bundle savedInstanceState);

    /**
     * Window animation style of the dialog; 0 for the default.
     */
    protected int getAnimStyle() {
        return 0;
    }

    public int genLoaderId() {
        return mDelegate.genLoaderId();
    }

    /**
     * May be called from any thread.
     */
    public <Result extends Serializable> void postAction(Action<Result> action, RequestCallback<Result> callback) {
        mDelegate.postAction(action, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.save(outState);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }
}
