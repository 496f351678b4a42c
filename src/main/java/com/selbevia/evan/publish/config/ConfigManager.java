/*
 * Singleton that holds the publish module's key-value store. getPreferences returns null until
 * init runs, and each further init call replaces the store with one under the new name.
 */
package com.selbevia.evan.publish.config;

import android.content.Context;

import com.selbevia.midunovel.common.framework.storage.KeyValueStore;
import com.selbevia.midunovel.common.framework.storage.SharedPreferencesStore;

public class ConfigManager {

    private KeyValueStore preferences;

    public static ConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static KeyValueStore getPreferences() {
        return SingletonHolder.INSTANCE.preferences;
    }

    public void init(Context context, String name) {
        preferences = new SharedPreferencesStore(context, name);
    }

    /**
     * The holder class builds the instance on the first getInstance or getPreferences call, and
     * class initialization makes that step thread-safe.
     */
    private static class SingletonHolder {
        static final ConfigManager INSTANCE = new ConfigManager();
    }

}
