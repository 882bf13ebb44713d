/* Stand-in for the maker's commons library: the page header; the app's own CustomSimpleHeader is the same widget. Written from the app's callers. */
package com.nd.hy.android.commons.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.hy.android.book.view.widget.CustomSimpleHeader;

public class SimpleHeader extends CustomSimpleHeader {

    public SimpleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
