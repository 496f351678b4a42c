/*
 * Implements KeyValueStore on one private SharedPreferences file per name. Strings, longs and
 * booleans map straight onto the preferences. Objects are written as Gson JSON strings under their
 * key and parsed back on read. Every write uses apply, so it returns before the data reaches disk.
 */
package com.selbevia.midunovel.common.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * KeyValueStore over the SharedPreferences file of the given name; objects go through Gson.
 */
public class SharedPreferencesStore implements KeyValueStore {

    /**
     * One Gson instance serves every store; Gson is usable from several threads.
     */
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;

    public SharedPreferencesStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    @Override
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putObject(String key, Object object) {
        if (object == null) {
            // A null object removes the key rather than storing JSON null, so a later getObject
            // returns null.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, GSON.toJson(object)).apply();
        }
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        // If the key holds a non-string value, getString throws ClassCastException, which is not
        // caught here.
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
