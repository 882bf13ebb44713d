/*
 * Stand-in for the maker's sign-in client library (com.nd.hy.android.auth): the states of a
 * stored access token. Written from the app's callers.
 */
package com.nd.hy.android.auth.utils;

public enum AccessTokenStatusEnum {

    NO_EXIST_TOKEN, NO_NEED_REFRESH_TOKEN, NEED_REFRESH_TOKEN, INVALID_TOKEN;

    /**
     * The token may still be used (it may be close to its expiry).
     */
    public boolean isValid() {
        return this == NO_NEED_REFRESH_TOKEN || this == NEED_REFRESH_TOKEN;
    }
}
