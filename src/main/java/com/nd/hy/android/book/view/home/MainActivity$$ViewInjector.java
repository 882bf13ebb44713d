/*
 * Binds MainActivity's content frame and its tab RadioGroup from a layout source by id, casting
 * each found view to its field's type, and reset sets both fields back to null. findRequiredView
 * fails when the id is absent and names the quoted field in its message.
 */
package com.nd.hy.android.book.view.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.home.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vg_main_content, "field 'mVgContent'");
    target.mVgContent = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rg_main_ctrl, "field 'mRgMainCtrl'");
    target.mRgMainCtrl = (RadioGroup) view;
  }

  public static void reset(com.nd.hy.android.book.view.home.MainActivity target) {
    target.mVgContent = null;
    target.mRgMainCtrl = null;
  }
}
