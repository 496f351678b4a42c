/*
 * Throwables are logged as warnings with their stack trace and anything else as debug text, with
 * null printed as "null".
 */
package com.norvarel.cydarex.plugin.utils;

import android.util.Log;

/**
 * Log output of the plugin runtime.
 */
public class PluginLogger {

    public static void log(String tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.w(tag, (Throwable) msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
