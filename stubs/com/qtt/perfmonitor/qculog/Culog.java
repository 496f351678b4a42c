/*
 * Stand-in for the performance monitor's log (com.qtt.perfmonitor.qculog.Culog), which is not
 * served. It writes each entry to the Android log under its code.
 */
package com.qtt.perfmonitor.qculog;

import android.util.Log;

public class Culog {

    public static final Culog ins = new Culog();

    private static final String TAG = "Culog";

    public void w(int code, String msg) {
        Log.w(TAG, code + ": " + msg);
    }
}
