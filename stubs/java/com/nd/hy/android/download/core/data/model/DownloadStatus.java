/* Stand-in for the maker's download engine (download.core): DownloadStatus. Written from the app's callers. */
package com.nd.hy.android.download.core.data.model;

/**
 * A task's state. STATUS_PAUSE_FOR_NETWORK: held because downloads are Wi-Fi only and the device
 * is not on Wi-Fi (started again when it is). STATUS_PAUSE_FOR_NETWORK_CHANGE: paused because the
 * connection changed.
 */
public enum DownloadStatus {
    STATUS_WAITING,
    STATUS_PREPARING,
    STATUS_DOWNLOADING,
    STATUS_PAUSE,
    STATUS_PAUSE_FOR_NETWORK,
    STATUS_PAUSE_FOR_NETWORK_CHANGE,
    STATUS_COMPLETED,
    STATUS_ERROR
}
