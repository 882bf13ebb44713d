/* Stand-in for the maker's commons library: the holder of one list row's views. Written from the app's callers. */
package com.nd.hy.android.commons.view.adapter;

import android.view.View;

/**
 * onBindView is called once, when the row's view is made; populateView on every display of a row.
 */
public interface ViewHolder<T> {

    void onBindView(View view);

    void populateView(int position, T data);
}
