/* Stand-in for the maker's app framework (hermes.frame): equality criteria for a selection. Written from the app's callers. */
package com.nd.hy.android.hermes.frame.loader.util;

import java.util.ArrayList;
import java.util.List;

public class ProviderCriteria {
    private final List<String> mColumns = new ArrayList<>();
    private final List<String> mParams = new ArrayList<>();

    public ProviderCriteria addEq(String column, Object value) {
        mColumns.add(column);
        mParams.add(String.valueOf(value));
        return this;
    }

    public String getWhereClause() {
        return SelectionUtil.getSelectionByColumns(mColumns.toArray(new String[mColumns.size()]));
    }

    public String[] getWhereParams() {
        return mParams.toArray(new String[mParams.size()]);
    }
}
