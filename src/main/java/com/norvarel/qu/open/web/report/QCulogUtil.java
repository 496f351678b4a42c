/*
 * Sends warning messages to Culog only when that class can be loaded, checking once and caching
 * the answer.
 */
package com.norvarel.qu.open.web.report;

import com.qtt.perfmonitor.qculog.Culog;

public class QCulogUtil {
    private static Integer isSupportQculog = null;

    /**
     * null means not yet checked, 1 means found and 0 means missing; once set, Class.forName is
     * not tried again.
     */
    private static boolean isSupportQculog() {
        try {
            if (isSupportQculog == null) {
                Class.forName("com.qtt.perfmonitor.qculog.Culog");
                isSupportQculog = new Integer(1);
            }
        } catch (Throwable error) {
            isSupportQculog = new Integer(0);
        }
        return isSupportQculog != null && isSupportQculog == 1;
    }

    public static void wqculog(String msg) {
        if (isSupportQculog()) {
            try {
                // Any throwable from the logger is printed and not passed to the caller.
                Culog.ins.w(401, msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
