/*
 * Stores one ActiveAndroid row for each book download. The row holds the user and the book, the
 * book's publish time when it was downloaded, the download state and task id, the downloaded zip
 * file and the folder it was unpacked into. TimeUtil.compareTime(stored publishTime, current
 * publishTime) can tell whether the book was republished after it was downloaded.
 */
package com.nd.hy.android.book.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;

/**
 * 书籍下载记录：每个用户每本书一条，记下载状态、压缩包与解压目录
 */
public class BookDownInfo extends Model implements Serializable {

    /**
     * Nothing in this class keeps to one row per user and book, so code that saves a record has to
     * look up an existing row first.
     */
    @Column
    private long userId;
    @Column
    private long bookId;
    @Column
    private String bookName;
    /**
     * 下载时书籍的出版时间，与 BookInfo.publishTime 同格式
     */
    @Column
    private String publishTime;
    /**
     * ActiveAndroid stores an enum column by its constant name, so renaming a BookDownState
     * constant leaves rows saved under the old name unreadable.
     */
    @Column
    private BookDownState state;
    @Column
    private long taskId;
    /**
     * The archive as downloaded; path is the folder it is unpacked into, which matches the two
     * arguments of ZipUtil.UnZipFolder.
     */
    @Column
    private String zipfile;
    @Column
    private String path;

    /**
     * ActiveAndroid builds each row it loads through this no-argument constructor, so it has to
     * stay.
     */
    public BookDownInfo() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public BookDownState getState() {
        return state;
    }

    public void setState(BookDownState state) {
        this.state = state;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getZipfile() {
        return zipfile;
    }

    public void setZipfile(String zipfile) {
        this.zipfile = zipfile;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
