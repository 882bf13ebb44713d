/*
 * Deletes a book named by file name and path by delegating to BookInfoManager.deleteBook, and
 * returns its Boolean result.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 删除书籍
 */
public class DeleteBookAction implements Action<Boolean> {

    public String fileName;

    public String filePath;

    /**
     * Leaves both fields null, so they must be assigned before execute runs.
     */
    public DeleteBookAction() {}

    public DeleteBookAction(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public Boolean execute() throws Exception {
        return BookInfoManager.deleteBook(fileName, filePath);
    }
}
