/*
 * Binds eight views of a MineFragment layout to the fragment's fields, and later drops them.
 * inject finds each id through the finder on the given source and casts it to the field's type.
 * reset sets the same eight fields back to null, so the fragment no longer holds those views.
 */
package com.nd.hy.android.book.view.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nd.hy.android.book.R;

public class MineFragment$$ViewInjector {
  /**
   * findRequiredView gets a text naming each field, which goes into its error when an id is
   * missing from the layout; a view of the wrong class fails at the cast with a ClassCastException
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final MineFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sdv_user_photo_bg, "field 'mSdvUserPhotoBg'");
    target.mSdvUserPhotoBg = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.iv_user_photo_bg, "field 'mIvUserPhotoBg'");
    target.mIvUserPhotoBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_user_photo, "field 'mRlUserPhoto'");
    target.mRlUserPhoto = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_user_photo, "field 'mIvUserPhoto'");
    target.mIvUserPhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName'");
    target.mTvUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_feedback, "field 'mLayoutFeedback'");
    target.mLayoutFeedback = (TextView) view;
    // The setting and download manager entries are stored as plain View, so these two lookups need
    // no cast.
    view = finder.findRequiredView(source, R.id.tv_setting, "field 'mViewSetting'");
    target.mViewSetting = view;
    view = finder.findRequiredView(source, R.id.tv_download_manager, "field 'mViewDownloadMng'");
    target.mViewDownloadMng = view;
  }

  /**
   * Clears exactly the fields that inject fills.
   */
  public static void reset(MineFragment target) {
    target.mSdvUserPhotoBg = null;
    target.mIvUserPhotoBg = null;
    target.mRlUserPhoto = null;
    target.mIvUserPhoto = null;
    target.mTvUserName = null;
    target.mLayoutFeedback = null;
    target.mViewSetting = null;
    target.mViewDownloadMng = null;
  }
}
