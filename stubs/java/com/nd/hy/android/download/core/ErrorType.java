/* Stand-in for the maker's download engine (download.core): ErrorType. Written from the app's callers. */
package com.nd.hy.android.download.core;

/**
 * Why a task failed: REPOSITORY when its resources could not be had from the repository handler,
 * HTTP when the server refused the file, IO when the connection or the file failed.
 */
public enum ErrorType {
    REPOSITORY, HTTP, IO
}
