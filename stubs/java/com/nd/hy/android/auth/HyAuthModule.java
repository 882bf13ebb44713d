/*
 * Stand-in for the maker's sign-in client library (com.nd.hy.android.auth). No sign-in service is
 * rebuilt: these classes ask the stand-in server (standin.StandInServer, /auth/*) over HTTP, at the
 * URL of the manifest <application> meta-data AUTH_SERVER_URL. Written from the app's callers.
 */
package com.nd.hy.android.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public enum HyAuthModule {

    INSTANCE;

    private String serverUrl;

    /**
     * Reads the sign-in server's URL; there is one server here, test or not.
     */
    public void init(Context ctx, boolean isTest) {
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            serverUrl = info.metaData == null ? null : info.metaData.getString("AUTH_SERVER_URL");
        } catch (PackageManager.NameNotFoundException e) {
            serverUrl = null;
        }
    }

    /**
     * POSTs to the sign-in server with the given name/value query parameters (null values are left
     * out) and returns its answer {"code":0,"message":"","data":...}.
     */
    public JSONObject post(String path, String... params) throws IOException {
        if (serverUrl == null) {
            throw new IOException("AUTH_SERVER_URL is not set");
        }
        StringBuilder url = new StringBuilder(serverUrl).append(path);
        char sep = '?';
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.append(sep).append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                sep = '&';
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
    }
}
