/*
 * Static helpers that read and write string values in the key-value store named "config". The
 * store comes from PrefsFactory on every call, so callers need only a Context and no setup step.
 */
package com.selbevia.midunovel.common.utils;

import android.content.Context;

import com.selbevia.midunovel.common.framework.storage.KeyValueStore;
import com.selbevia.midunovel.common.framework.storage.PrefsFactory;

public class ConfigPrefs {

    private static KeyValueStore getConfigStore(Context context) {
        return PrefsFactory.create(context, "config");
    }

    public static void putString(Context context, String key, String value) {
        final KeyValueStore configStore = getConfigStore(context);
        configStore.putString(key, value);
    }

    public static String getString(Context context, String key) {
        final KeyValueStore configStore = getConfigStore(context);
        // A missing key yields the empty string; getStringOrDefault lets the caller pick another
        // fallback.
        return configStore.getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        final KeyValueStore configStore = getConfigStore(context);
        return configStore.getString(key, defaultValue);
    }

}
