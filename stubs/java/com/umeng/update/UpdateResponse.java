/* Stand-in for the Umeng update SDK's UpdateResponse: the latest version as the stand-in server's GET /update/latest describes it. Written from the app's callers. */
package com.umeng.update;

import org.json.JSONObject;

public class UpdateResponse {

    public boolean hasUpdate;
    public int versionCode;
    public String version;
    public String updateLog;
    /** URL of the package */
    public String path;
    public String size;

    public UpdateResponse(JSONObject json) {
        versionCode = json.optInt("versionCode");
        version = json.optString("versionName");
        updateLog = json.optString("updateLog");
        path = json.optString("apkUrl");
        size = json.optString("size");
    }
}
