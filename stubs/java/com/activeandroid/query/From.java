/* Stand-in for ActiveAndroid's query.From (third-party ORM no registry serves). Written from the app's callers. */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rest of a Select or Delete. Several where() calls are ANDed; their args bind the clauses' "?"
 * in order.
 */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final List<String> mWhere = new ArrayList<>();
    private final List<String> mArgs = new ArrayList<>();
    private String mOrderBy;
    private int mLimit = -1;
    private int mOffset;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        if (!TextUtils.isEmpty(clause)) {
            mWhere.add("(" + clause + ")");
        }
        if (args != null) {
            for (Object arg : args) {
                mArgs.add(toArg(arg));
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        mOffset = offset;
        return this;
    }

    /**
     * Select: the matching rows. Delete: deletes them and returns an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> result = new ArrayList<>();
        if (mDelete) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table() + " WHERE rowid IN (SELECT rowid" + tail() + ")",
                    mArgs.toArray());
            ActiveAndroid.notifyChange(mType);
            // A Delete returns this empty list in this stub, unlike ActiveAndroid, whose execute()
            // returns null for a Delete, so callers may see a non-null result here.
            return result;
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT *" + tail(), args());
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = (T) constructor.newInstance();
                model.loadFromCursor(cursor);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + mType.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        mLimit = 1;
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean exists() {
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "SELECT EXISTS(SELECT 1" + tail() + ")", args()) != 0;
    }

    private String table() {
        return '"' + ActiveAndroid.getTableName(mType) + '"';
    }

    private String tail() {
        StringBuilder sql = new StringBuilder(" FROM ").append(table());
        if (!mWhere.isEmpty()) {
            sql.append(" WHERE ").append(TextUtils.join(" AND ", mWhere));
        }
        if (!TextUtils.isEmpty(mOrderBy)) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit >= 0 || mOffset > 0) {
            sql.append(" LIMIT ").append(mLimit);
        }
        if (mOffset > 0) {
            sql.append(" OFFSET ").append(mOffset);
        }
        return sql.toString();
    }

    private String[] args() {
        return mArgs.toArray(new String[mArgs.size()]);
    }

    private static String toArg(Object arg) {
        if (arg instanceof Boolean) {
            return (Boolean) arg ? "1" : "0";
        } else if (arg instanceof Date) {
            return String.valueOf(((Date) arg).getTime());
        } else if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        }
        return String.valueOf(arg);
    }
}
