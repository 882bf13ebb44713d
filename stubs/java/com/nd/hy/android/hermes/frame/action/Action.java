/* Stand-in for the maker's app framework (hermes.frame): a unit of background work. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.action;

/**
 * Run on a worker thread by RequestManager; the result goes to a RequestCallback on the UI thread.
 */
public interface Action<T> {

    T execute() throws Exception;
}
