package com.norvarel.platform.datatracker;

/**
 * Batching policy of a delay tracker: flush once maxEventCount events wait or every periodSeconds,
 * sending batchEventCount events per request.
 */
public interface TrackPolicy {
    int getMaxEventCount();

    long getPeriodSeconds();

    int getBatchEventCount();
}
