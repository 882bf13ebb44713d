/*
 * Binds the name text and the status image of one organization list row into its view holder, and
 * reset sets both to null. The holder's onBindView calls ButterKnife.inject on each row, which is
 * how this binding gets used.
 */
package com.nd.hy.android.book.view.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;

public class OrganizationDialog$OrganizationAdapter$SimpleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.login.OrganizationDialog.OrganizationAdapter.SimpleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_organization_status, "field 'mIvOrganizationStatus'");
    target.mIvOrganizationStatus = (ImageView) view;
  }

  public static void reset(com.nd.hy.android.book.view.login.OrganizationDialog.OrganizationAdapter.SimpleViewHolder target) {
    target.mTvName = null;
    target.mIvOrganizationStatus = null;
  }
}
