package com.norvarel.platform.datatracker.dispatch;

import com.norvarel.platform.datatracker.TrackPolicy;

/**
 * Policy used when the host registers none: flush at 20 events or every 60 seconds, 20 per batch.
 */
public class DefaultTrackPolicy implements TrackPolicy {

    @Override
    public int getMaxEventCount() {
        return 20;
    }

    @Override
    public long getPeriodSeconds() {
        return 60;
    }

    @Override
    public int getBatchEventCount() {
        return 20;
    }
}
