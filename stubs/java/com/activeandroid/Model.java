/* Stand-in for ActiveAndroid's Model (third-party ORM no registry serves). Written from the app's callers. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * A stored row. Subclasses need a no-arg constructor and mark stored fields with @Column. The id
 * is kept when a model is serialized, so a copy passed through a Bundle still updates its row.
 */
public abstract class Model implements Serializable {
    private static final Gson GSON = new Gson();

    private Long mId;

    public Long getId() {
        return mId;
    }

    /**
     * Inserts the row, or replaces the row with this id. Returns the id.
     */
    public Long save() {
        TableInfo info = ActiveAndroid.tableInfo(getClass());
        ContentValues values = new ContentValues();
        if (mId != null) {
            values.put(TableInfo.quote(info.idName), mId);
        }
        try {
            for (int i = 0; i < info.fields.size(); i++) {
                put(values, TableInfo.quote(info.columns.get(i)), info.fields.get(i).get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        long id = ActiveAndroid.getDatabase().insertWithOnConflict(TableInfo.quote(info.name), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            mId = id;
        }
        ActiveAndroid.notifyChange(getClass());
        return mId;
    }

    /**
     * Deletes the row with this id. The object keeps its id, so a later save() puts the row back.
     */
    public void delete() {
        TableInfo info = ActiveAndroid.tableInfo(getClass());
        ActiveAndroid.getDatabase().delete(TableInfo.quote(info.name), TableInfo.quote(info.idName) + " = ?",
                new String[]{String.valueOf(mId)});
        ActiveAndroid.notifyChange(getClass());
    }

    /**
     * Fills the id and every @Column field from the cursor's current row (used by the queries).
     */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = TableInfo.of(getClass());
        int idIndex = cursor.getColumnIndex(info.idName);
        mId = idIndex < 0 || cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
        try {
            for (int i = 0; i < info.fields.size(); i++) {
                Field field = info.fields.get(i);
                int index = cursor.getColumnIndex(info.columns.get(i));
                if (index < 0 || cursor.isNull(index) && field.getType().isPrimitive()) {
                    continue;
                }
                field.set(this, cursor.isNull(index) ? null : get(cursor, index, field));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else {
            values.put(column, GSON.toJson(value));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object get(Cursor cursor, int index, Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type.isEnum()) {
            try {
                return Enum.valueOf((Class) type, cursor.getString(index));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return GSON.fromJson(cursor.getString(index), field.getGenericType());
    }
}
