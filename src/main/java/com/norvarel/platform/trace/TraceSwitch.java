/*
 * Reports whether debug logging is on by returning the private sDebugEnabled flag, which LogUtils
 * checks before every print.
 */
package com.norvarel.platform.trace;

public class TraceSwitch {
    private static volatile boolean sDebugOverride = false;
    private static boolean sDebugEnabled = false;

    public static boolean isDebugEnabled() {
        return sDebugEnabled;
    }
}
