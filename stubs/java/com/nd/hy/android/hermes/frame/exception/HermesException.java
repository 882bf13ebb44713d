/* Stand-in for the maker's app framework (hermes.frame): the base of the app's own exceptions. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.exception;

/**
 * An error whose message is shown to the user when an action fails with it.
 */
public class HermesException extends Exception {

    public HermesException() {
    }

    public HermesException(String message) {
        super(message);
    }
}
