/* Stand-in for the maker's commons library: UI helpers. Written from the app's callers. */
package com.nd.hy.android.commons.view.util;

import android.content.Context;

import com.nd.hy.android.commons.util.device.ResourceUtils;

public class BasicUiUtils {

    public static int dip2px(Context context, int dp) {
        return ResourceUtils.dpToPx(context, dp);
    }
}
