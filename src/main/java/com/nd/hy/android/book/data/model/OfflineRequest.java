/*
 * ActiveAndroid model row holding one HTTP request captured while there was no network, kept for
 * submission at a later sync. build copies the URL, query content, method, body and headers into a
 * new row and stamps createTime, after which save() persists it. Headers are kept as two parallel
 * JSON-text lists, and sendTime counts send attempts through addSendTime.
 */
package com.nd.hy.android.book.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

/**
 * 离线缓存，存储请求
 */
public class OfflineRequest extends Model implements Serializable {

    /**
     * Column name of userId, exposed so queries on stored requests can name that column.
     */
    public static final String DB_UID = "userId";

    @Column
    private String url;
    @Column
    private String method;
    @Column
    private String content;
    @Column
    private String body;
    /**
     * headerKeys and headerValues are parallel: entry i of each forms one header, so both must
     * keep the same order and length.
     */
    @Column(collection = ArrayList.class, element = String.class, isJsonText = true)
    private ArrayList<String> headerKeys;
    @Column(collection = ArrayList.class, element = String.class, isJsonText = true)
    private ArrayList<String> headerValues;

    @Column(name = DB_UID)
    private String userId;
    /**
     * Number of send attempts; starts at 0 and, within this class, changes only through
     * addSendTime.
     */
    @Column
    private int sendTime;
    @Column
    private Date createTime;

    /**
     * Null headers leave both header lists empty rather than null; sendTime stays 0 and createTime
     * is the moment of the call.
     */
    public static OfflineRequest build(String uid, String url, String content, String method, List<Header> headers, String body) {
        OfflineRequest temp = new OfflineRequest();
        temp.userId = uid;
        temp.url = url;
        temp.content = content;
        temp.method = method;
        temp.createTime = Calendar.getInstance().getTime();
        temp.headerKeys = new ArrayList<>();
        temp.headerValues = new ArrayList<>();
        temp.body = body;
        if (headers != null) {
            for (Header header : headers) {
                temp.headerKeys.add(header.getName());
                temp.headerValues.add(header.getValue());
            }
        }
        return temp;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getHeaderKeys() {
        return headerKeys;
    }

    public ArrayList<String> getHeaderValues() {
        return headerValues;
    }

    public String getUserId() {
        return userId;
    }

    public int getSendTime() {
        return sendTime;
    }

    public void addSendTime() {
        this.sendTime++;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "OfflineRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", content='" + content + '\'' +
                ", headerKeys=" + headerKeys +
                ", headerValues=" + headerValues +
                ", userId='" + userId + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", body='" + body + '\'' +
                '}';
    }
}
