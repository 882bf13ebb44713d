package com.nd.hy.android.book.util;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;

import java.util.List;

/**
 * 本地缓存列表的更新：用服务器返回的新列表替换 selection 选中的行
 */
public class BaseModelDao<T extends Model> {

    private final Class<T> mType;
    private final String mSelection;
    private final String[] mSelectionArgs;

    /**
     * Works on every row of the table.
     */
    public BaseModelDao(Class<T> type) {
        this(type, null, null);
    }

    public BaseModelDao(Class<T> type, String selection, String[] selectionArgs) {
        mType = type;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
    }

    /**
     * Deletes the selected rows and saves the list instead, in one transaction.
     */
    public void updateList(List<T> list) {
        replace(deleteSelected(), list);
    }

    /**
     * Replaces one page of the selected rows: the pageSize rows from offset on, in the order they
     * were stored, are deleted and the list is saved instead, in one transaction.
     */
    public void updateList(List<T> list, int pageSize, int offset) {
        replace(deleteSelected().orderBy("rowid").limit(pageSize).offset(offset), list);
    }

    private From deleteSelected() {
        From delete = new Delete().from(mType);
        return mSelection == null ? delete : delete.where(mSelection, (Object[]) mSelectionArgs);
    }

    private void replace(From oldRows, List<T> list) {
        ActiveAndroid.beginTransaction();
        try {
            oldRows.execute();
            for (T row : list) {
                row.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
