/* Stand-in for the maker's download engine (download.core): DownloadResource. Written from the app's callers. */
package com.nd.hy.android.download.core.data.model;

/**
 * One file of a task: its URL, where it is saved (the URL's file name under the root folder,
 * prefixed with the task id) and its full size once known. Stored as JSON inside the task's row.
 */
public class DownloadResource {
    private String uri;
    private String localPath;
    private long size;

    public DownloadResource() {
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
