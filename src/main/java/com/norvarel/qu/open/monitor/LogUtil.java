/*
 * Writes monitor debug lines to logcat, always, at debug level.
 */
package com.norvarel.qu.open.monitor;

import android.util.Log;

class LogUtil {
    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
