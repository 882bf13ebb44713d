/* Stand-in for the maker's app framework (hermes.frame): builds SQL selections. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.loader.util;

import android.text.TextUtils;

public class SelectionUtil {

    /**
     * ("a", "b") gives "a = ? AND b = ?".
     */
    public static String getSelectionByColumns(String... columns) {
        String[] parts = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            parts[i] = columns[i] + " = ?";
        }
        return TextUtils.join(" AND ", parts);
    }
}
