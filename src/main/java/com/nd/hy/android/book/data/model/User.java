/*
 * Keeps user profiles in a SharedPrefUtils store named "UserCache". loadCurrentUserInfo builds its
 * key from AuthProvider's current user id, so a profile is found for the signed-in user only if it
 * was saved under that same text form of the id.
 */
package com.nd.hy.android.book.data.model;

import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.util.SharedPrefUtils;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.io.Serializable;

/**
 * 用户信息，按 key（用户 id）缓存在本地。status 为 1 表示帐号被禁用。
 */
public class User implements Serializable {

    private long id;
    private String userName;
    private String photo;
    private String email;
    private String phone;
    private int status;

    /**
     * Each call builds a new SharedPrefUtils over the same store name, so every call sees the same
     * entries; AppContextUtil must already hold a context.
     */
    private static SharedPrefUtils<String, User> getCache() {
        return new SharedPrefUtils<>(AppContextUtil.getContext(), "UserCache", User.class);
    }

    public void saveToCache(String key) {
        getCache().put(key, this);
    }

    /**
     * The cache keeps entries until they are replaced, so none is ever out of date here.
     */
    public static User loadFromCache(String key, boolean checkOutOfDate) {
        return getCache().get(key);
    }

    /**
     * 当前登录用户的缓存信息
     */
    public static User loadCurrentUserInfo() {
        // For user id 1024 the key is "1024", and a profile saved under any other text, such as
        // "01024", is not found.
        return loadFromCache(String.valueOf(AuthProvider.INSTANCE.getUserId()), false);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
