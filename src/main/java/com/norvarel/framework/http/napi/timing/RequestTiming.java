/*
 * Records timestamps for the stages of a request using SystemClock.elapsedRealtime, which counts
 * milliseconds since boot, including deep sleep, and ignores wall-clock changes. Each mark method
 * overwrites its field with the current time. Only the start and end times are exposed through
 * Timing, and marks that were never set read as 0.
 */
package com.norvarel.framework.http.napi.timing;

import android.os.SystemClock;

import com.norvarel.framework.http.napi.Timing;

public class RequestTiming implements Timing {

    private long startTime;
    private long connectTime;
    private long requestSentTime;
    private long responseTime;
    private long endTime;

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    public void markStart() {
        startTime = now();
    }

    public void markConnected() {
        connectTime = now();
    }

    public void markRequestSent() {
        requestSentTime = now();
    }

    public void markResponseReceived() {
        responseTime = now();
    }

    public void markEnd() {
        endTime = now();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
