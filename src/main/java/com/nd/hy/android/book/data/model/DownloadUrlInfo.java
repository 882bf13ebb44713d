/*
 * Carries the single download URL of a book, parsed from the data payload of a reply.
 */
package com.nd.hy.android.book.data.model;

import java.io.Serializable;

/**
 * 书籍下载地址
 */
public class DownloadUrlInfo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
