package com.nd.hy.android.book.data.model;

//只放分页下标
public class BookListPage {

    //当前页码
    public static int  currentPageNo;
    //总共页码
    public static int  totalPageNo;

}
