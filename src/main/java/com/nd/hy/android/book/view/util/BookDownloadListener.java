/*
 * Extends the core download callbacks with a resume notice carrying a task id.
 */
package com.nd.hy.android.book.view.util;

import com.nd.hy.android.download.core.DownloadListener;

public interface BookDownloadListener extends DownloadListener
{

    void onResume(long taskId);
}
