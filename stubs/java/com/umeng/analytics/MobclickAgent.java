/* Stand-in for the Umeng analytics SDK (MobclickAgent): analytics are not rebuilt, so this does nothing. Written from the app's callers. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * The online parameters are read from the stand-in server by OnlineConfigAgent when asked for.
     */
    public static void updateOnlineConfig(Context context) {
    }
}
