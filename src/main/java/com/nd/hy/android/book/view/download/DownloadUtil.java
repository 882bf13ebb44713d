/*
 * Deletes a downloaded book from local storage and from the download queue, looking the book up by
 * id in the book download manager and the book info manager. Files go first, then the download
 * task.
 */
package com.nd.hy.android.book.view.download;

import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.book.util.ZipUtil;
import com.nd.hy.android.book.view.util.BookDownloadManager;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.io.File;

public class DownloadUtil {
    
    public static void deleteBook(BookInfo bookInfo){
        if(bookInfo == null)return;
        BookDownloadManager.getInstance().getBookDownInfoByBookId(bookInfo.getBookId());
    }
    
    /**
     * Description:删除下载任务
     * @param taskId 
     */
    public static void deleteDownloadTask(final long taskId) {
        DownloadManager.getInstance().delete(taskId, true);
    }
      
    /**
     * Works in a fixed order: the zip archive, then the book's recorded path, then the download
     * task. When no BookDownInfo exists for the id, it returns at once and leaves any download
     * task in place.
     */
    public static void deleteBook(long bookId){
        BookDownInfo bookDownInfo = BookDownloadManager.getInstance().getBookDownInfoByBookId(bookId);
        if(bookDownInfo==null)return ;
        
        // zip
        String zipfile = bookDownInfo.getZipfile();
        // The zip path and the book path may each be null on their own, so each is checked
        // separately.
        if(zipfile!=null){
            ZipUtil.deleteFile(new File(zipfile));
        }
        // path
        String path = bookDownInfo.getPath();
        if(path!=null){
            ZipUtil.deleteFile(new File(path));
        }
        // delete task
        DownloadTask downloadTask = BookInfoManager.getDownloadTaskByBookId(bookId);
        // The task is looked up separately from BookDownInfo, so the book's files are still
        // removed when it has no task.
        if(downloadTask != null){
            DownloadManager.getInstance().delete(downloadTask.getTaskId(), true);
        }
    }
}
