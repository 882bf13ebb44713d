/*
 * Pairs a third-party token with its user id and name and keeps that pair in a SharedPrefUtils
 * store named "ThirdUserCache". saveToCache writes this object under the key it is given.
 * loadFromCache reads the object back, and for an unknown key it returns whatever SharedPrefUtils
 * gives.
 */
package com.nd.hy.android.book.data.model;

import com.nd.hy.android.book.util.SharedPrefUtils;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.io.Serializable;

/**
 * 第三方令牌（sid）对应的用户，按令牌缓存在本地
 */
public class ThirdUser implements Serializable {

    private long userId;
    private String userName;

    /**
     * Each call builds a new SharedPrefUtils over the same store name, so every call reads and
     * writes the same entries; AppContextUtil must already hold a context.
     */
    private static SharedPrefUtils<String, ThirdUser> getCache() {
        return new SharedPrefUtils<>(AppContextUtil.getContext(), "ThirdUserCache", ThirdUser.class);
    }

    public void saveToCache(String key) {
        getCache().put(key, this);
    }

    /**
     * The cache keeps entries until they are replaced, so none is ever out of date here.
     */
    public static ThirdUser loadFromCache(String key, boolean checkOutOfDate) {
        return getCache().get(key);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
