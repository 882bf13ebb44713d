/*
 * Binds the login screen's view fields to views found by resource id, and clears them again.
 * inject looks up each id in source through the finder, casts the view and stores it in the
 * matching field of target. reset sets the same eight fields back to null.
 */
package com.nd.hy.android.book.view.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.widget.LoginEditText;
import com.nd.hy.android.book.view.widget.ResizeRelativeLayout;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class UserLoginActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, and
   * each cast needs the view for that id to be of the declared type, so any layout this runs
   * against must contain all eight ids with compatible views.
   */
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.login.UserLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'");
    target.mIvLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cet_login_idcard, "field 'mCetLoginIdcard'");
    target.mCetLoginIdcard = (LoginEditText) view;
    view = finder.findRequiredView(source, R.id.cet_login_password, "field 'mCetLoginPassword'");
    target.mCetLoginPassword = (LoginEditText) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = (Button) view;
    view = finder.findRequiredView(source, R.id.iv_loading_process, "field 'mIvLoadingProcess'");
    target.mIvLoadingProcess = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_login_bottom_url, "field 'mTvLoginBottomTip'");
    target.mTvLoginBottomTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_root, "field 'mRlRoot'");
    target.mRlRoot = (ResizeRelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_login_bottom_name, "field 'mTvLoginBottomName'");
    target.mTvLoginBottomName = (TextView) view;
  }

  /**
   * This only drops the field references and leaves the views and their listeners as they are, so
   * the target must not read these fields after reset.
   */
  public static void reset(com.nd.hy.android.book.view.login.UserLoginActivity target) {
    target.mIvLogo = null;
    target.mCetLoginIdcard = null;
    target.mCetLoginPassword = null;
    target.mBtnLogin = null;
    target.mIvLoadingProcess = null;
    target.mTvLoginBottomTip = null;
    target.mRlRoot = null;
    target.mTvLoginBottomName = null;
  }
}
