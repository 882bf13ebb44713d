/*
 * Base for the app's dialog fragments. It uses a frameless CommonsDialog style that slides in from
 * the bottom, inflates getLayoutId, binds its views, and sets mTablet on tablets. Its toasts are
 * not throttled and fall back to the application context when the fragment is detached. Navigation
 * does nothing when the fragment has no activity.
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
import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.hermes.frame.view.HermesDialogFragment;

/**
 * DialogFragment 基类
 *
 */
public abstract class BaseDialogFragment extends HermesDialogFragment {
    protected boolean mTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.CommonsDialog);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mTablet is only ever set to true, so on phones it keeps its default of false.
        if (AndroidUtil.isTabletDevice(getActivity())) {
            mTablet = true;
        }
        View view;
        view = inflater.inflate(getLayoutId(), null);
        ButterKnife.inject(this, view);
        return view;
    }

    protected abstract int getLayoutId();

    protected void showMessage(CharSequence message) {
        // Using the application context allows a toast even after the fragment is detached.
        SuperToast toast = SuperToast.create(getActivity() == null ? AppContextUtil.getContext() : getActivity(), message, SuperToast.Duration.SHORT);
        toast.show();
    }

    protected void showMessage(int messageId) {
        SuperToast toast = SuperToast.create(getActivity() == null ? AppContextUtil.getContext() : getActivity(),
                getResources().getString(messageId), SuperToast.Duration.SHORT);
        toast.show();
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
        if (null != activity) {
            Intent intent = new Intent(activity, activityClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            if (isFinish) {
                // isFinish closes the host activity, not only this dialog.
                activity.finish();
            }
        }
    }

}
