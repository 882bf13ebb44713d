/*
 * Copies the settings screen's views onto the fields of a SettingFragment. inject looks up each
 * layout id in source through the ButterKnife Finder and casts the view to the field's type. reset
 * clears the same ten fields, so the fragment keeps no references to views that belong to a
 * discarded layout.
 */
package com.nd.hy.android.book.view.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.ui.SimpleHeader;

public class SettingFragment$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description if the layout has no view for an id,
   * so a renamed id shows up as a clear error when injection runs.
   */
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.mine.SettingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_setting_about, "field 'mRlAbout'");
    target.mRlAbout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'mTvLogout'");
    target.mTvLogout = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_setting_update, "field 'mRlUpdate'");
    target.mRlUpdate = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_update_tag, "field 'mTvUpdateNewTag'");
    target.mTvUpdateNewTag = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_update_new, "field 'mTvUpdateNewImg'");
    target.mTvUpdateNewImg = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.cb_allowed_mobile, "field 'mCbAllowedMobile'");
    target.mCbAllowedMobile = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.v_main_more_clean_cache, "field 'mVCleanCache'");
    // mVCleanCache is declared as a plain View, so no cast is needed and any widget type may carry
    // this id.
    target.mVCleanCache = view;
    view = finder.findRequiredView(source, R.id.tv_setting_cacheSize, "field 'mTvCacheSize'");
    target.mTvCacheSize = (TextView) view;
    view = finder.findRequiredView(source, R.id.sh_my_settings_header, "field 'mSimpleHeader'");
    target.mSimpleHeader = (SimpleHeader) view;
  }

  /**
   * Must null exactly the fields that inject sets. A field added to one method but not the other
   * either leaks a stale view or is never bound.
   */
  public static void reset(com.nd.hy.android.book.view.mine.SettingFragment target) {
    target.mRlAbout = null;
    target.mTvLogout = null;
    target.mRlUpdate = null;
    target.mTvUpdateNewTag = null;
    target.mTvUpdateNewImg = null;
    target.mProgressBar = null;
    target.mCbAllowedMobile = null;
    target.mVCleanCache = null;
    target.mTvCacheSize = null;
    target.mSimpleHeader = null;
  }
}
