/* Stand-in for the maker's app framework (hermes.frame): a reply that could not be read. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.exception;

public class DataException extends HermesException {
}
