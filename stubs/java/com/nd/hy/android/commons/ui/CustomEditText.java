/* Stand-in for the maker's commons library: the labelled input; the app's own LoginEditText is the same widget. Written from the app's callers. */
package com.nd.hy.android.commons.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.hy.android.book.view.widget.LoginEditText;

public class CustomEditText extends LoginEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
