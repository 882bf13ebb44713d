/* Stand-in for ActiveAndroid (third-party ORM no registry serves): model tables on Android's SQLite, one change URI per table. Written from the app's callers. */
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.activeandroid.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One database for the process, set up from the manifest's application meta-data AA_DB_NAME,
 * AA_DB_VERSION and AA_MODELS (comma-separated model class names). A model's table is created when
 * listed there or, failing that, on first use. Every write notifies getTableUri(type).
 */
public final class ActiveAndroid {
    private static final String AUTHORITY = "com.activeandroid";

    private static volatile Context sContext;
    private static volatile SQLiteOpenHelper sHelper;
    /** Model classes whose table exists in the current database. */
    private static final Set<Class<?>> sCreated = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

    private ActiveAndroid() {
    }

    /**
     * Opens the database (closing one opened before) and creates the listed models' tables.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle meta = null;
        try {
            meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.getMessage());
        }
        if (meta == null) {
            meta = new Bundle();
        }
        if (sHelper != null) {
            sHelper.close();
        }
        sCreated.clear();
        sContext = app;
        sHelper = new SQLiteOpenHelper(app, meta.getString("AA_DB_NAME", "Application.db"), null,
                meta.getInt("AA_DB_VERSION", 1)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        String models = meta.getString("AA_MODELS");
        if (models != null) {
            for (String name : models.split(",")) {
                try {
                    tableInfo(Class.forName(name.trim()).asSubclass(Model.class));
                } catch (ClassNotFoundException e) {
                    Log.e("Model class not found: " + name);
                }
            }
        }
    }

    public static SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static String getTableName(Class<? extends Model> type) {
        return tableInfo(type).name;
    }

    /** content://com.activeandroid/&lt;table name&gt;, notified on every write to the table. */
    public static Uri getTableUri(Class<? extends Model> type) {
        return Uri.parse("content://" + AUTHORITY + "/" + TableInfo.of(type).name);
    }

    /** Tells the table's observers that it changed; every write calls this. */
    public static void notifyChange(Class<? extends Model> type) {
        if (sContext != null) {
            sContext.getContentResolver().notifyChange(getTableUri(type), null);
        }
    }

    /** The type's table metadata, creating its table first if needed. */
    static TableInfo tableInfo(Class<? extends Model> type) {
        TableInfo info = TableInfo.of(type);
        if (!sCreated.contains(type)) {
            getDatabase().execSQL(info.createSql());
            sCreated.add(type);
        }
        return info;
    }
}
