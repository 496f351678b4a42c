package com.selbevia.midunovel.common.framework.storage;

import android.content.Context;

/**
 * Opens the key-value store of a name.
 */
public class PrefsFactory {

    private PrefsFactory() {
    }

    public static KeyValueStore create(Context context, String name) {
        return new SharedPreferencesStore(context, name);
    }
}
