/*
 * Writes to logcat at info or debug level, or at a given priority. A null message is logged as the
 * text "null".
 */
package com.norvarel.platform.log;

import android.util.Log;

/**
 * Plain logcat logger of the platform libraries.
 */
public class Logger {

    /**
     * Tag used by the overloads that take none.
     */
    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * priority is a Log level constant, for example Log.WARN.
     */
    public static void log(String message, int priority) {
        Log.println(priority, TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
