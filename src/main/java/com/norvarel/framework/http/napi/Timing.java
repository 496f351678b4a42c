/*
 * Start and end times of one enqueued request, read through Cancelable.getTiming.
 */
package com.norvarel.framework.http.napi;

public interface Timing {
    long getStartTime();

    long getEndTime();
}
