/*
 * Names the pages SingleFragmentActivity can host, each with a title string resource, and builds
 * the fragment for a tag. getTargetFragment creates the fragment and passes the caller's bundle to
 * it as arguments. A tag without a case yields null and a log line.
 */
package com.nd.hy.android.book.view.home;

import android.os.Bundle;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.download.DownloadManagerFragment;
import com.nd.hy.android.book.view.mine.FeedbackFragment;
import com.nd.hy.android.book.view.mine.SettingFragment;
import com.nd.hy.android.book.view.mybook.OrganizationBookFragment;
import com.nd.hy.android.commons.util.Ln;

public enum MenuFragmentTag {

    /**
     * SingleFragmentActivity passes these constants through Intent extras as Serializable, and
     * Java serializes an enum by its constant name.
     */
    AboutFragment (R.string.more_about),
    SettingFragment(R.string.mine_setting),
    DownloadManagerFragment(R.string.mine_download_manager),
    FeedbackFragment(R.string.mine_suggest),
    organizationBookFragment(0)
    ;

    private int strId;

    private MenuFragmentTag(int strId) {
        this.strId = strId;
    }

    public int getStrId() {
        return strId;
    }

    /**
     * AboutFragment falls to the default branch, so it returns null. A non-null bundle is set as
     * arguments after creation. That includes organizationBookFragment, whose factory already
     * received the same bundle.
     */
    public static BaseFragment getTargetFragment(MenuFragmentTag tag, Bundle bundle) {
        BaseFragment fg = null;
        switch (tag) {
            case SettingFragment:
                fg = new SettingFragment();
                break;
            case FeedbackFragment:
                fg = new FeedbackFragment();
                break;
            case organizationBookFragment:
                fg = OrganizationBookFragment.newInstance(bundle);
                break;
            case DownloadManagerFragment:
                fg = new DownloadManagerFragment();
                break;
            default:
                break;
        }
        if (fg != null) {
            if (bundle != null) {
                fg.setArguments(bundle);
            }
        } else {
            Ln.e("you should define a target fragment for you module");
        }
        return fg;
    }
}
