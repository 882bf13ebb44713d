/* Stand-in for the maker's download engine (download.core): DownloadListener. Written from the app's callers. */
package com.nd.hy.android.download.core;

import com.nd.hy.android.download.core.data.model.DownloadStatus;

/**
 * Task events, delivered on the UI thread. Progress is a percentage, speed is in bytes per second.
 */
public interface DownloadListener {
    void onAdd(long taskId);

    void onWait(long taskId);

    void onPrepared(long taskId);

    void onStart(long taskId, int progress);

    void onProgress(long taskId, int progress);

    void onSpeed(long taskId, long bytesPerSecond);

    void onPause(long taskId, DownloadStatus why);

    void onComplete(long taskId);

    void onError(long taskId, ErrorType errorType);

    void onDeleted(long taskId);
}
