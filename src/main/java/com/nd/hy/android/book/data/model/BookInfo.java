/*
 * Holds the book fields used by several lists, both as a JSON body and as an ActiveAndroid row.
 * Jackson fills the server fields, from bookId to institutionName. The local fields stay at 0 or
 * null on a freshly parsed book until they are set on the device before saving.
 */
package com.nd.hy.android.book.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 书籍信息：书城、机构书籍与我的书籍共用的字段，各子类各有一张表。
 * The row id is left out of JSON, so a copy read back into another type is a new row.
 */
@JsonIgnoreProperties({"id"})
public class BookInfo extends Model implements Serializable {

    // Stored in the type column by constant name, so renaming a constant orphans the rows saved
    // with it.
    public enum BookType {
        MyBook, OrganizationBook, BookCenter, DownloadBook
    }

    // The server's id for the book, unrelated to the inherited getId(), which is the local row id.
    @Column
    private long bookId;
    @Column
    private String name;
    @Column
    private String coverUrl;
    /**
     * 出版时间，格式 yyyy-MM-dd HH:mm:ss
     */
    @Column
    private String publishTime;
    // TimeUtil.compareTime parses publishTime with exactly the pattern given above, and a value in
    // any other form makes that comparison return false.
    @Column
    private long institutionId;
    @Column
    private String institutionName;

    // 以下为本地字段
    @Column
    private long userId;
    @Column
    private long saveTime;
    // Kept apart from the subclass type, so rows of one table can still be told apart by the list
    // they came from.
    @Column
    private BookType type;
    @Column
    private long taskId;

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public long getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(long institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public BookType getType() {
        return type;
    }

    public void setType(BookType type) {
        this.type = type;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
