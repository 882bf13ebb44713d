/* Stand-in for the maker's commons library: the app's HTTP User-Agent. Written from the app's callers. */
package com.nd.hy.android.commons.util.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class UserAgentUtils {

    /**
     * "<package>/<version name> (Linux; Android <release>; <model>)".
     */
    public static String get(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "0";
        }
        return context.getPackageName() + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
