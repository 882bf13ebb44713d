/* Stand-in for the maker's app framework (hermes.frame): turns a library's exception into the app's. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.action;

import com.nd.hy.android.hermes.frame.exception.HermesException;

/**
 * Returns true when it knows e; may instead throw a HermesException whose message is shown.
 */
public interface ExceptionConverter {

    boolean convert(Exception e) throws HermesException;
}
