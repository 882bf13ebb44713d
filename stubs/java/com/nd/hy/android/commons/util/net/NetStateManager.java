/* Stand-in for the maker's commons library: the network state. Written from the app's callers. */
package com.nd.hy.android.commons.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * Reads the active network of ConnectivityManager at each call.
 */
public class NetStateManager {

    public static boolean onNet() {
        return onNet(false);
    }

    /**
     * With tip, also shows a short notice when offline (only on the UI thread).
     */
    public static boolean onNet(boolean tip) {
        boolean connected = onNet2();
        if (!connected && tip && Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContextUtil.getContext(), "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static boolean onNet2() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWify() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContextUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
