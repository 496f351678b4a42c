/*
 * Thin wrappers over android.util.Log for error, debug and warning output, plus stack-trace
 * printing, all gated by one static switch. Null messages become empty strings before logging.
 * Methods that take no tag use this class's simple name.
 */
package com.selbevia.midunovel.common.utils;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * LogUtils <br/>
 *
 * @Description 文件说明：LogUtils
 */
public class LogUtils {

    /**
     * The default tag, which is the string "LogUtils".
     */
    private static final String TAG = LogUtils.class.getSimpleName();
    /**
     * On by default; setEnabled(false) silences every method in this class, including
     * printStackTrace.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean mEnabled) {
        enabled = mEnabled;
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (enabled == true) {
            // Replaced with an empty string because android.util.Log does not accept a null
            // message.
            if (null == msg) {
                msg = "";
            }
            // With a throwable, its stack trace is appended to the message.
            if (null != e) {
                Log.e(tag, msg, e);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    public static void error(String msg) {
        if (enabled == true) {
            if (null == msg) {
                msg = "";
            }

            Log.e(TAG, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled == true) {
            if (null == msg) {
                msg = "";
            }

            Log.e(tag, msg);
        }
    }

    /**
     * Logs an empty message followed by the throwable's stack trace under the default tag.
     */
    public static void error(Throwable e) {
        if (enabled == true) {
            Log.e(TAG, "", e);
        }
    }

    public static void error(String tag, Throwable e) {
        if (enabled == true) {
            Log.e(tag, "", e);
        }
    }

    public static void debug(String msg) {
        if (enabled == true) {
            if (null == msg) {
                msg = "";
            }

            // Routed through the two-argument form under the default tag.
            debug(TAG, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled == true) {
            if (null == msg) {
                msg = "";
            }

            Log.d(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled == true) {
            if (null == msg) {
                msg = "";
            }

            Log.w(TAG, msg);
        }
    }

    public static void printStackTrace(final Throwable e){
        if (enabled == true){
            ThrowableExtension.printStackTrace(e);
        }
    }
}
