/*
 * Reads and writes single values in the default shared preferences of the given context, fetching
 * the SharedPreferences object on each call. Writes use apply, so readers see the new value at
 * once while the disk write happens in the background.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default shared preferences.
 */
public class PreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        // A missing key gives "" rather than null. getInt likewise gives 0, so a stored 0 and a
        // missing key look the same.
        return preferences(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Stores by the value's type: Integer, Long, Float, Boolean as such, anything else as its
     * string.
     */
    public static void putObject(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other types, such as Double, are stored as text (1.5 becomes "1.5") and must be read
            // back with getString; a null value removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
