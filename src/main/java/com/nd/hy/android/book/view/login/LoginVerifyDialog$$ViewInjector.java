/*
 * Binds the six annotated views of LoginVerifyDialog, found in a source by their layout ids, into
 * the dialog's package-visible fields. reset sets the same fields back to null so the dialog no
 * longer holds the views.
 */
package com.nd.hy.android.book.view.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.ui.CustomEditText;

public class LoginVerifyDialog$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is absent from source and names the field in its
   * message. Every view except the confirm button is cast to its concrete widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.login.LoginVerifyDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_verify_code, "field 'mIvVerifyCode'");
    target.mIvVerifyCode = (ImageView) view;
    view = finder.findRequiredView(source, R.id.lv_loading_icon_layout, "field 'mLvLoadingIconLayout'");
    target.mLvLoadingIconLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_reload_verify_img, "field 'mTvReloadVerifyImg'");
    target.mTvReloadVerifyImg = (TextView) view;
    view = finder.findRequiredView(source, R.id.cet_verify_code, "field 'mCetVerifyCode'");
    target.mCetVerifyCode = (CustomEditText) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
    target.mBtnConfirm = view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mPbLoading'");
    target.mPbLoading = (ProgressBar) view;
  }

  /**
   * This must clear exactly the fields that inject sets, so a field added to one belongs in the
   * other too.
   */
  public static void reset(com.nd.hy.android.book.view.login.LoginVerifyDialog target) {
    target.mIvVerifyCode = null;
    target.mLvLoadingIconLayout = null;
    target.mTvReloadVerifyImg = null;
    target.mCetVerifyCode = null;
    target.mBtnConfirm = null;
    target.mPbLoading = null;
  }
}
