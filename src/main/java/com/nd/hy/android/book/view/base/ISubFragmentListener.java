/*
 * Declares a single no-argument callback, onResumeFg, for implementers.
 */
package com.nd.hy.android.book.view.base;

public interface ISubFragmentListener {
	void onResumeFg();
}
