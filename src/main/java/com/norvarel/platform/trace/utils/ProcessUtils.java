/*
 * Finds the name of the running process by reading /proc/self/cmdline and caches it in a static
 * field for later calls. Each failure, whether in reading or in closing the stream, is wrapped in
 * an AspectJ join point from one of five catch-site static parts, passed to ExceptionReporter and
 * logged through LogUtils.d. LogUtils.d does not look up the process name, so this reporting
 * cannot loop back into this class. A read failure or an empty cmdline yields null.
 */
package com.norvarel.platform.trace.utils;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.platform.trace.throwable.handler.ExceptionReporter;

import java.io.FileInputStream;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProcessUtils {
    private static JoinPoint.StaticPart procCatchJoinPoint1;
    private static JoinPoint.StaticPart procCatchJoinPoint2;
    private static JoinPoint.StaticPart procCatchJoinPoint3;
    private static JoinPoint.StaticPart procCatchJoinPoint4;
    private static JoinPoint.StaticPart procCatchJoinPoint5;
    private static final String TAG = ProcessUtils.class.getSimpleName();
    /**
     * Cache of the last name read; null until a read succeeds.
     */
    private static String sProcessName = null;

    static {
        initJoinPoints();
    }

    public static String getCurrentProcessName() {
        // A null or empty cache triggers a fresh read, so after a failed read every call reads the
        // file again.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        String currentProcessName = readProcessName();
        // Null is stored too, and the isEmpty check above treats it as not cached.
        sProcessName = currentProcessName;
        return currentProcessName;
    }

    // Reads the process name from /proc/self/cmdline (up to the first NUL, at most 256 bytes).
    private static String readProcessName() {
        FileInputStream inputStream = null;
        String processName = null;
        try {
            inputStream = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int len = 0;
            while (true) {
                int value = inputStream.read();
                // A read of -1 (end of file) also ends the loop, so a cmdline with no NUL is taken
                // whole, up to the cap.
                if (value <= 0 || len >= buffer.length) {
                    break;
                }
                buffer[len] = (byte) value;
                len++;
            }
            // Zero bytes read leaves processName null, which falls through to the final null
            // return.
            if (len > 0) {
                processName = new String(buffer, 0, len, "UTF-8");
            }
        } catch (Throwable th) {
            try {
                JoinPoint point = Factory.makeJP(procCatchJoinPoint3, (Object) null, (Object) null, th);
                ExceptionReporter.getInstance().reportThrowable(point);
                LogUtils.d(TAG, "getCurrentProcessName: catch throwable exception: " + Log.getStackTraceString(th));
            } catch (Throwable th2) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th3) {
                        JoinPoint point = Factory.makeJP(procCatchJoinPoint5, (Object) null, (Object) null, th3);
                        ExceptionReporter.getInstance().reportThrowable(point);
                        LogUtils.d(TAG, "getCurrentProcessName: catch throwable exception: " + Log.getStackTraceString(th3));
                    }
                }
                throw th2;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th3) {
                    JoinPoint point = Factory.makeJP(procCatchJoinPoint4, (Object) null, (Object) null, th3);
                    ExceptionReporter.getInstance().reportThrowable(point);
                    LogUtils.d(TAG, "getCurrentProcessName: catch throwable exception: " + Log.getStackTraceString(th3));
                }
            }
            // Returning null here leaves the cache empty, so the next call reads again.
            return null;
        }
        // Success path: close the stream, reporting but otherwise ignoring a close failure, and
        // return the name.
        if (processName != null) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th) {
                    JoinPoint point = Factory.makeJP(procCatchJoinPoint1, (Object) null, (Object) null, th);
                    ExceptionReporter.getInstance().reportThrowable(point);
                    LogUtils.d(TAG, "getCurrentProcessName: catch throwable exception: " + Log.getStackTraceString(th));
                }
            }
            return processName;
        }
        // Empty-cmdline path; a close failure here is reported with its own static part.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable th) {
                JoinPoint point = Factory.makeJP(procCatchJoinPoint2, (Object) null, (Object) null, th);
                ExceptionReporter.getInstance().reportThrowable(point);
                LogUtils.d(TAG, "getCurrentProcessName: catch throwable exception: " + Log.getStackTraceString(th));
            }
        }
        return null;
    }

    /**
     * One static part per catch site: 3 for the read failure, 5 for a close while rethrowing, 4
     * for a close after a reported failure, 1 after success and 2 after an empty read.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ProcessUtils.java", ProcessUtils.class);
        procCatchJoinPoint1 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.norvarel.platform.trace.utils.ProcessUtils", "java.lang.Throwable", "e"), 49);
        procCatchJoinPoint2 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.norvarel.platform.trace.utils.ProcessUtils", "java.lang.Throwable", "e"), 49);
        procCatchJoinPoint3 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.norvarel.platform.trace.utils.ProcessUtils", "java.lang.Throwable", "e"), 43);
        procCatchJoinPoint4 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.norvarel.platform.trace.utils.ProcessUtils", "java.lang.Throwable", "e"), 49);
        procCatchJoinPoint5 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("com.norvarel.platform.trace.utils.ProcessUtils", "java.lang.Throwable", "e"), 49);
    }
}
