/*
 * Binds the six view fields of FeedbackFragment by resource id and clears them again. inject
 * fetches each view through the ButterKnife finder and casts it to the declared type. The quoted
 * name identifies the field when an id is missing. reset nulls the same six fields.
 */
package com.nd.hy.android.book.view.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.widget.InputContentET;

public class FeedbackFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedbackFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.umeng_fb_submit, "field 'saveBtn'");
    target.saveBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.umeng_fb_content, "field 'userReplyContentEdit'");
    target.userReplyContentEdit = (InputContentET) view;
    view = finder.findRequiredView(source, R.id.et_feedback_email, "field 'mContactEdt'");
    target.mContactEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.pb_submitting, "field 'mPbSubmitting'");
    target.mPbSubmitting = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.umeng_fb_rootId, "field 'rootView'");
    // rootView is declared as a plain View, so it is stored without a cast and any view type is
    // accepted.
    target.rootView = view;
  }

  /**
   * Releases every injected view reference. Any later use of these fields before the next inject
   * would hit null.
   */
  public static void reset(FeedbackFragment target) {
    target.backBtn = null;
    target.saveBtn = null;
    target.userReplyContentEdit = null;
    target.mContactEdt = null;
    target.mPbSubmitting = null;
    target.rootView = null;
  }
}
