/*
 * Holds string keys shared between screens for storing and reading values in Android Bundles. They
 * cover login fields, the chosen organization, book and download details, and book-list paging,
 * display and visibility state. Only the string value travels in a Bundle, so a reader finds a
 * value only when it uses the same string as the writer. Changing a value breaks any reader still
 * using the old string. Keys are case-sensitive.
 */
package com.nd.hy.android.book.base;

/**
 * Bundle的key值
 */
public class BundleKey {
    public static final String BKEY_USERNAME = "userName";
    public static final String BEKY_PASSWORD = "password";
    /**
     * Same text as the key AuthProvider uses for the error text in its ID_AUTH message bundle.
     */
    public static final String BKEY_MESSAGE = "message";
    public static final String BEKY_CODE = "code";
    public static final String BKEY_TEMPUSER = "tempUser";
    public static final String BEKY_ORGANIZATION = "organization";
    /**
     * Differs from the other two organization keys by its suffix, and keys are case-sensitive, so
     * the three never collide.
     */
    public static final String BEKY_ORGANIZATION_ID = "OrganizationId";
    public static final String BEKY_ORGANIZATION_NAME = "OrganizationName";
    public static final String BEKY_MAIN_ACTIVITY_INDEX = "mainActivityIndex";
    public static final String BEKY_BOOK_INFO = "bookInfo";
    public static final String BEKY_BOOK_DOWNINFO = "bookdowninfo";
    public static final String BEKY_TYPE = "type";
    public static final String BEKY_BOOK_LIST_DATA_CALLBACK = "BookListDataCallback";
    public static final String BEKY_BOOK_LIST_CURRENT_INDEX = "bookListCurrentIndex";
    public static final String BEKY_BOOK_LIST_TYPE = "bookListType";
    public static final String BEKY_BOOK_LIST_DISPLAY_TYPE = "bookListDisplayType";
    public static final String BEKY_BOOK_DISPLAY_TYPE = "bookDisplayType";
    /**
     * The two page-number keys carry the total and the current page of the user's own book list
     * separately.
     */
    public static final String BEKY_MY_BOOK_TOTAL_PAGE_NO = "myBookTotalPageNo";
    public static final String BEKY_MY_BOOK_CURRENT_PAGE_NO = "myBookCurrentPageNo";
    public static final String BEKY_BOOK_LIST_IS_VISIBLE = "bookListIsVisible";
    public static final String BEKY_ON_BUTTON_CLICK_LISTENER = "onButtonClickListener";
}
