package com.norvarel.platform.datatracker.utils;

import android.util.Log;

import com.norvarel.platform.datatracker.Tracker;

/**
 * Log output of the data tracker; debug and log lines only while the tracker is in debug mode.
 */
public class TrackLogger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (Tracker.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (Tracker.isDebug()) {
            Log.d(tag, msg);
        }
    }
}
