/*
 * Stand-in for the device-id SDK (com.inno.innosdk.pb.InnoMain), which is not served. It keeps two
 * random ids per install in SharedPreferences: the device token (tk) and the tuid.
 */
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InnoMain {
    private static final String PREFS = "inno_main_stand_in";

    /**
     * The device token of this install.
     */
    public static String loadInfo(Context context) {
        return load(context, "tk");
    }

    /**
     * The tuid of this install.
     */
    public static String loadTuid(Context context) {
        return load(context, "tuid");
    }

    private static synchronized String load(Context context, String key) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
