/*
 * Stand-in for the maker's sign-in client library (com.nd.hy.android.auth). Written from the
 * app's callers.
 */
package com.nd.hy.android.auth.impl;

import android.content.Context;

public interface IAuth {

    /**
     * Fetches a new captcha, keeps it and its session in the HyAuthProvider and returns the
     * picture as Base64 PNG.
     */
    String refreshVerifyCode(Context ctx, int clientId, String account, String sessionId) throws Exception;
}
