/* Stand-in for the maker's app framework (hermes.frame): a failed connection. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.exception;

/**
 * Reaches the callback as RequestCallback.ErrorTypeEnum.CONNECTION.
 */
public class ConnectionException extends HermesException {
}
