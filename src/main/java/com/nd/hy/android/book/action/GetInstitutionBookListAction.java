/*
 * Fetches one page of an institution's book list through BookInfoManager.getOrganizationBookList
 * and returns the BookList unchanged.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.data.model.BookList;
import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 获取指定机构书籍列表
 */
public class GetInstitutionBookListAction implements Action<BookList> {

    public long institutionId;

    public int pageNo;

    public int pageSize;

    /**
     * All three fields start at 0 here and are passed to the manager as they are if never
     * assigned.
     */
    public GetInstitutionBookListAction() {}

    /**
     * The order of the arguments is id, page number, page size, which matches the order the
     * manager call takes.
     */
    public GetInstitutionBookListAction(long institutionId, int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.institutionId = institutionId;
    }

    @Override
    public BookList execute() throws Exception {
        return BookInfoManager.getOrganizationBookList(institutionId, pageNo, pageSize);
    }
}
