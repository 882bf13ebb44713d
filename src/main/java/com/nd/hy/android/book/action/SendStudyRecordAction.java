/*
 * Reports a study record for one book id through BookInfoManager.sendStudyRecord and returns its
 * Boolean result.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 发送学习记录
 */
public class SendStudyRecordAction implements Action<Boolean> {

    /**
     * Passed through unchanged, and stays null if the no-argument constructor was used and the
     * field was never set.
     */
    public String bookId;

    public SendStudyRecordAction() {}

    public SendStudyRecordAction(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public Boolean execute() throws Exception {
        return BookInfoManager.sendStudyRecord(bookId);
    }
}
