/* Stand-in for the Umeng update SDK's download listener. Written from the app's callers. */
package com.umeng.update;

public interface UmengDownloadListener {

    void OnDownloadStart();

    /**
     * @param percent 0..100
     */
    void OnDownloadUpdate(int percent);

    /**
     * @param result 1 when the package was downloaded, 0 when it failed
     * @param file   where the package was written
     */
    void OnDownloadEnd(int result, String file);
}
