/* Stand-in for the maker's app framework (hermes.frame): receives a loader's data. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.loader;

public interface IUpdateListener<T> {

    /**
     * Called on the UI thread after every load.
     */
    void onUpdate(T result);
}
