/*
 * BookInfo subtype that reports its type as BookType.BookCenter.
 */
package com.nd.hy.android.book.data.model;

public class CenterBookInfo extends BookInfo  {
    @Override
    public BookType getType() {
        return BookType.BookCenter;
    }
}
