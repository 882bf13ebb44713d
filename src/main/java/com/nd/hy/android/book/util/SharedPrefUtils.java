/*
 * Stores values as JSON strings in a private SharedPreferences file, keyed by key.toString(),
 * behind the ICache interface. put serialises with the Jackson mapper from ObjectMapperUtils,
 * while get reads back with Gson into the class given to the constructor; every method that
 * touches the store holds one lock object. Entries never expire, and get with a default returns
 * that default without reading the store.
 */
package com.nd.hy.android.book.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.Gson;
import com.nd.hy.android.commons.cache.ICache;
import com.nd.hy.android.commons.data.ObjectMapperUtils;

public class SharedPrefUtils<K, V> implements ICache<K, V> {
    private Gson gson = new Gson();
    private final Object sync = new Object();
    private SharedPreferences mSharedPref;
    /**
     * Target type Gson deserialises into in get.
     */
    private Class<? extends V> clazz;

    public SharedPrefUtils(Context context, String identifier,Class<? extends V> clazz) {
        mSharedPref = context.getSharedPreferences(identifier, Context.MODE_PRIVATE);
        this.clazz = clazz;
    }

    @Override
    public V put(final K key, final V value) {
        // If serialisation fails, the stack trace is printed, commit runs with nothing changed,
        // and value is still returned.
        synchronized (sync) {
            SharedPreferences.Editor edit = getEditor();
            String info = null;
            try {
                info = ObjectMapperUtils.getMapperInstance().writeValueAsString(value);
                edit.putString(key.toString(), info);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            edit.commit();
            return value;
        }
    }

    @Override
    public boolean isOutOfDate(final K key,final long time) {
        return  false;
    }

    @Override
    public V get(final K key) {
        synchronized (sync) {
            String value = mSharedPref.getString(key.toString(),null);
            // An absent key yields a null string, which Gson turns into a null result.
            return gson.fromJson(value, clazz);
        }
    }

    @Override
    public V get(final K key, final V defaultValue) {
        return defaultValue;
    }

    @Override
    public V remove(final K key) {
        synchronized (sync) {
            // Reads the old value first so it can be returned; calling get here is allowed because
            // Java locks are re-entrant and get synchronises on the same object.
            V def = this.get(key);
            SharedPreferences.Editor edt = getEditor();
            edt.remove(key.toString());
            edt.commit();
            return def;
        }
    }

    @Override
    public void clear() {
        synchronized (sync) {
            SharedPreferences.Editor edit = getEditor();
            edit.clear();
            edit.commit();
        }
    }

    private SharedPreferences.Editor getEditor() {
        return mSharedPref.edit();
    }

}
