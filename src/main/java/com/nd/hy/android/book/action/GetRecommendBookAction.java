/*
 * Fetches recommended books through BookInfoManager.getRecommendBookList, sized by pageSize.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.data.model.BookList;
import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 获取推荐书籍列表
 */
public class GetRecommendBookAction implements Action<BookList> {

    /**
     * Stays 0 when the no-argument constructor is used, and that 0 is passed to the manager as is.
     */
    public int pageSize;

    public GetRecommendBookAction() {
    }

    public GetRecommendBookAction(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public BookList execute() throws Exception {
        return BookInfoManager.getRecommendBookList(pageSize);
    }
}
