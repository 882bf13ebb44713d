/*
 * Binds the nine view fields of AboutFragment to views looked up by resource id in a view source,
 * and clears them again. inject asks the ButterKnife finder for each required view and casts it to
 * the field's type. The quoted field description is what the finder reports if an id is not found.
 * reset nulls exactly the fields that inject set, so the fragment stops holding its views.
 */
package com.nd.hy.android.book.view.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.ui.SimpleHeader;

public class AboutFragment$$ViewInjector {
  /**
   * Each lookup is followed at once by a cast assignment. A view whose class does not match the
   * field type fails with a ClassCastException at that step.
   */
  public static void inject(ButterKnife.Finder finder, final AboutFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'");
    target.mIvLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'mTvAppName'");
    target.mTvAppName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_customer_service, "field 'mTvCustomerService'");
    target.mTvCustomerService = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_customer_group, "field 'mTvCustomerGroup'");
    target.mTvCustomerGroup = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvBottomTip'");
    target.mTvBottomTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvBottomTitle'");
    target.mTvBottomTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_app_intro, "field 'mTvAppIntro'");
    target.mTvAppIntro = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'mTvAppVersion'");
    target.mTvAppVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.sh_my_about_header, "field 'simpleHeader'");
    target.simpleHeader = (SimpleHeader) view;
  }

  /**
   * Sets every injected field back to null. After this the fragment must not touch those views
   * until inject runs again.
   */
  public static void reset(AboutFragment target) {
    target.mIvLogo = null;
    target.mTvAppName = null;
    target.mTvCustomerService = null;
    target.mTvCustomerGroup = null;
    target.mTvBottomTip = null;
    target.mTvBottomTitle = null;
    target.mTvAppIntro = null;
    target.mTvAppVersion = null;
    target.simpleHeader = null;
  }
}
