/* Stand-in for the maker's commons library: shows a dialog fragment once. Written from the app's callers. */
package com.nd.hy.android.commons.view.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class DialogUtils {

    /**
     * Builds and shows the dialog unless one with this tag is already there; works after the state
     * is saved too.
     */
    public static <T extends DialogFragment> void safeShowDialogFragment(FragmentManager fm, IDialogBuilder<T> builder, String tag) {
        if (fm == null || fm.findFragmentByTag(tag) != null) {
            return;
        }
        fm.beginTransaction().add(builder.build(), tag).commitAllowingStateLoss();
    }

    public interface IDialogBuilder<T extends DialogFragment> {
        T build();
    }
}
