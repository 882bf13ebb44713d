/* Stand-in for the maker's commons library: a key-value cache. Written from the app's callers. */
package com.nd.hy.android.commons.cache;

public interface ICache<K, V> {

    V put(K key, V value);

    boolean isOutOfDate(K key, long time);

    V get(K key);

    V get(K key, V defaultValue);

    V remove(K key);

    void clear();
}
