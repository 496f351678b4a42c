package com.norvarel.platform.trace.throwable.handler;

import android.util.Log;

import org.aspectj.lang.JoinPoint;

/**
 * Reports exceptions caught in the trace library: the throwable carried by the catch-site join
 * point is logged with the place it was caught.
 */
public class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    public void reportException(JoinPoint point) {
        reportThrowable(point);
    }

    public void reportThrowable(JoinPoint point) {
        if (point == null) {
            return;
        }
        for (Object arg : point.getArgs()) {
            if (arg instanceof Throwable) {
                Log.w(TAG, "caught at " + point.getSourceLocation(), (Throwable) arg);
            }
        }
    }
}
