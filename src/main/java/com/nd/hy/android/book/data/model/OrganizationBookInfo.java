/*
 * BookInfo subtype that reports its type as BookType.OrganizationBook.
 */
package com.nd.hy.android.book.data.model;

/**
 * 机构书籍
 */
public class OrganizationBookInfo extends BookInfo {
    @Override
    public BookType getType() {
        return BookType.OrganizationBook;
    }
}
