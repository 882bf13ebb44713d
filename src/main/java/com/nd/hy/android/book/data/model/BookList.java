/*
 * Holds one page of a server book list: that page's books, its page number and the total page
 * count. Because pageNo counts from 0, more pages remain while pageNo + 1 < totalPageCount. For
 * example, page 2 of 3 is the last page.
 */
package com.nd.hy.android.book.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一页书籍列表，pageNo 从 0 开始
 */
public class BookList<T extends BookInfo> implements Serializable {

    private List<T> bookInfoList;
    private int pageNo;
    private int totalPageCount;

    public List<T> getBookInfoList() {
        return bookInfoList;
    }

    public void setBookInfoList(List<T> bookInfoList) {
        this.bookInfoList = bookInfoList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }
}
