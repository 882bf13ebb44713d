/*
 * Base for the app's fragments. It inflates getLayoutId, binds the views to this fragment, and
 * sets mIsTablet on tablets. It provides navigation through the host activity and a toast helper
 * that follows BaseActivity's throttling rules.
 */
package com.nd.hy.android.book.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.book.BookApp;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.hermes.frame.view.HermesFragment;

/**
 * BaseFragment
 */
public abstract class BaseFragment extends HermesFragment {
    protected boolean mIsTablet;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AndroidUtil.isTabletDevice(getActivity())) {
            mIsTablet = true;
        }
        View view;
        view = inflater.inflate(getLayoutId(), null);
        ButterKnife.inject(this, view);
        return view;
    }

    protected abstract int getLayoutId();

    public void showMessage(int stringId) {
        String msg = getResources().getString(stringId);
        showMessage(msg);
    }

    public void showMessage(String msg) {
        // A toast is skipped while the fragment is detached. Otherwise the same message is
        // suppressed for 3500 ms, using the BookApp fields shared with BaseActivity, so a repeat
        // from either one within that window is dropped.
        if (getActivity() != null && (!msg.equals(BookApp.sLastToastMsg) || (System.currentTimeMillis() - BookApp.sLastToastTime) >= 3500L)) {
            BookApp.sLastToastTime = System.currentTimeMillis();
            BookApp.sLastToastMsg = msg;
            SuperToast toast = SuperToast.create(getActivity(), msg, SuperToast.Duration.SHORT);
            toast.show();
        }
    }

    /**
     * 页面跳转，参数自定义Bundle
     *
     * @param activityClass
     */
    protected void navi2Page(Class<?> activityClass) {
        navi2Page(activityClass, null, false);
    }

    /**
     * 页面跳转，参数自定义Bundle
     *
     * @param activityClass
     * @param bundle
     * @param isFinish      是否finish该Activity
     */
    protected void navi2Page(Class<?> activityClass, Bundle bundle, boolean isFinish) {
        Activity activity = this.getActivity();
        // Without a host activity nothing is started or finished. When isFinish is true, the host
        // activity is finished after the new page starts.
        if (null != activity) {
            Intent intent = new Intent(activity, activityClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            if (isFinish) {
                activity.finish();
            }
        }
    }
}
