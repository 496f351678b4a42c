/*
 * Debug logging wrappers that print only while TraceSwitch reports debug on; the process-tagged
 * variant puts the process name in front of the message.
 */
package com.norvarel.platform.trace.utils;

import android.util.Log;

import com.norvarel.platform.trace.TraceSwitch;

public class LogUtils {
    public static void d(String tag, String message) {
        if (TraceSwitch.isDebugEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void dWithProcess(String tag, String clsTag, String message) {
        if (TraceSwitch.isDebugEnabled()) {
            // Example: process main, clsTag Net and message hi give "main/ Net /hi"; a null
            // process name prints as null.
            Log.d(tag, String.format("%s/ %s /%s", ProcessUtils.getCurrentProcessName(), clsTag, message));
        }
    }

    public static String getStackTrace(Throwable th) {
        return Log.getStackTraceString(th);
    }
}
