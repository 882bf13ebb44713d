/*
 * Binds OrganizationDialog's header, swipe-refresh layout and list, found in a source by their
 * ids, and reset sets them back to null. findRequiredView fails if an id is missing from the
 * source and names the field in its message.
 */
package com.nd.hy.android.book.view.login;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.commons.ui.SimpleHeader;

public class OrganizationDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.nd.hy.android.book.view.login.OrganizationDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sh_org_header, "field 'mShOrgHeader'");
    target.mShOrgHeader = (SimpleHeader) view;
    view = finder.findRequiredView(source, R.id.srl_organization, "field 'mSrlOrganization'");
    target.mSrlOrganization = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.lv_organization, "field 'mLvOrganization'");
    target.mLvOrganization = (ListView) view;
  }

  /**
   * This clears the same three fields that inject sets, so the dialog holds no views after reset.
   */
  public static void reset(com.nd.hy.android.book.view.login.OrganizationDialog target) {
    target.mShOrgHeader = null;
    target.mSrlOrganization = null;
    target.mLvOrganization = null;
  }
}
