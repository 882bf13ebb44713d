/* Stand-in for the hidden platform interface com.android.internal.util.Predicate, which SDK 35 no longer has and Fresco 0.8.1 calls. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
