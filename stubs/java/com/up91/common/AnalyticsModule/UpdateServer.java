/* Stand-in helper of the maker's update-check wrapper (up91 AnalyticsModule): reaches the update server named by the manifest meta-data UPDATE_SERVER_URL. Written for the stand-ins beside it. */
package com.up91.common.AnalyticsModule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UpdateServer {

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    private UpdateServer() {
    }

    /**
     * Opens a GET to the url; fails on any answer but 200.
     */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        return conn;
    }

    /**
     * Body of GET <UPDATE_SERVER_URL><path> as UTF-8 text.
     */
    public static String getText(Context context, String path) throws IOException {
        HttpURLConnection conn = open(getServerUrl(context) + path);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String getServerUrl(Context context) throws IOException {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String url = metaData == null ? null : metaData.getString("UPDATE_SERVER_URL");
            if (url == null) {
                throw new IOException("no UPDATE_SERVER_URL meta-data");
            }
            return url;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
    }
}
