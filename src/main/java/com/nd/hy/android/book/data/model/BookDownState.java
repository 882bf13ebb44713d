/*
 * Download states a book moves through, from not downloaded to downloaded.
 */
package com.nd.hy.android.book.data.model;

public enum BookDownState {

    UNDOWN, UNUPDATE, READY, WAIT, DOWNING, PAUSE, DOWNFAIL, DOWNED

}
