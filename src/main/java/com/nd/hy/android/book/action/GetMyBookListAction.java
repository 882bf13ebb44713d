/*
 * Loads one page of the current user's book list via BookInfoManager.getMyBookList and returns the
 * result unchanged.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.data.model.BookList;
import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 获取我的书籍列表
 */
public class GetMyBookListAction implements Action<BookList> {

    public int pageNo;

    public int pageSize;

    /**
     * Passed straight through, so BookInfoManager decides where the list comes from.
     */
    public boolean offline;


    public GetMyBookListAction() {}

    public GetMyBookListAction(int pageNo, int pageSize, boolean offline) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.offline = offline;
    }

    @Override
    public BookList execute() throws Exception {
        return BookInfoManager.getMyBookList(pageNo, pageSize, offline);
    }
}
