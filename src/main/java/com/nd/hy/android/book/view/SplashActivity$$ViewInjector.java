/*
 * Binds SplashActivity's three view fields to the views found by id in source and clears them
 * again in reset. findRequiredView receives each field's description so that a missing view is
 * reported by field name.
 */
package com.nd.hy.android.book.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;

public class SplashActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final SplashActivity target,
			Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_splash_bottom_title,
				"field 'mTvSplashBottomTitle'");
		target.mTvSplashBottomTitle = (TextView) view;
		view = finder.findRequiredView(source, R.id.tv_splash_bottom_tip,
				"field 'mTvSplashBottomTip'");
		target.mTvSplashBottomTip = (TextView) view;
		view = finder.findRequiredView(source, R.id.rl_root, "field 'mRlRoot'");
		target.mRlRoot = (RelativeLayout) view;
	}

	/**
	 * Nulls the same three fields that inject sets, so the activity no longer holds references to
	 * the views.
	 */
	public static void reset(SplashActivity target) {
		target.mTvSplashBottomTitle = null;
		target.mTvSplashBottomTip = null;
		target.mRlRoot = null;
	}
}
