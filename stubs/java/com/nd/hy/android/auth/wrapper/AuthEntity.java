/*
 * Stand-in for the maker's sign-in client library (com.nd.hy.android.auth): the result of a
 * sign-in, an access token or the server's message. Written from the app's callers.
 */
package com.nd.hy.android.auth.wrapper;

public class AuthEntity {

    private final String accessToken;
    private final String message;

    public AuthEntity(String accessToken, String message) {
        this.accessToken = accessToken;
        this.message = message;
    }

    /**
     * Null when the sign-in failed.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public String getMessage() {
        return message;
    }
}
