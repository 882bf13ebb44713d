/*
 * Adds nothing to BookInfo; getType and fields are inherited unchanged.
 */
package com.nd.hy.android.book.data.model;

public class MyBookInfo extends BookInfo {
}
