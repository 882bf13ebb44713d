/* Stand-in for the maker's commons library: resource helpers. Written from the app's callers. */
package com.nd.hy.android.commons.util.device;

import android.content.Context;

public class ResourceUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
