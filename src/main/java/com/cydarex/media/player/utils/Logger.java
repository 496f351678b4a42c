/*
 * Filters Android log calls through one static threshold: each method writes only when the
 * threshold is at or below its own priority, so the default Log.ERROR lets only errors through,
 * and setLevel(Log.WARN) also lets warnings through.
 */
package com.cydarex.media.player.utils;

import android.util.Log;

public final class Logger {
    /**
     * A value above Log.ERROR, such as Log.ASSERT, silences every method.
     */
    private static int level = Log.ERROR;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void info(String TAG, String msg) {
        if (level <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String TAG, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String TAG, String msg) {
        if (level <= Log.WARN) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String TAG, String msg) {
        if (level <= Log.ERROR) {
            Log.e(TAG, msg);
        }
    }

    public static void errorWithThrowable(String TAG, String msg, Throwable throwable) {
        if (level <= Log.ERROR) {
            Log.e(TAG, msg,throwable);
        }
    }
}
