/*
 * Per-book holder in BookDownloadManager: the linked core task, the download record, and one
 * listener per book type.
 */
package com.nd.hy.android.book.view.util;

import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.util.HashMap;

public class BookDownloadValue
{
    public DownloadTask downloadTask;
    public BookDownInfo bookDownInfo;
    public HashMap<BookInfo.BookType, BookDownloadListener> listenerMap = new HashMap<>();

}
