/*
 * Unpacks a book archive named by file name and path via BookInfoManager.unZipFoloder, and returns
 * the String that the manager gives back.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 解压对应文件夹
 */
public class UnZipFolderAction implements Action<String> {

    public String filePath;

    public String fileName;

    public UnZipFolderAction() {}

    /**
     * The name comes first and the path second, the same order the manager call uses.
     */
    public UnZipFolderAction(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public String execute() throws Exception {
        return BookInfoManager.unZipFoloder(fileName, filePath);
    }
}
