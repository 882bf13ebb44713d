/* Stand-in for the maker's app framework (hermes.frame): the in-process service that runs actions. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.service;

import com.nd.hy.android.hermes.frame.action.Action;

/**
 * A plain class, not an Android Service: RequestManager creates one and runs every action through
 * it on a worker thread.
 */
public class RequestService {

    protected <T> T execute(Action<T> action) throws Exception {
        return action.execute();
    }
}
