/*
 * Adds no fields of its own. make builds the event exactly as TrackEvent.make does, so only the
 * class separates inno events from the others.
 */
package com.norvarel.platform.datatracker;

import com.norvarel.platform.datatracker.utils.TrackerUtils;

import java.util.Map;

/**
 * A tracking event of the inno family, stored and sent apart from the others.
 */
public class InnoTrackEvent extends TrackEvent {

    public InnoTrackEvent(long id, String logId, String versionName, String versionCode, long eventTime,
                          String networkType, String data) {
        super(id, logId, versionName, versionCode, eventTime, networkType, data);
    }

    public static InnoTrackEvent make(Map<String, Object> event) {
        String logId = newLogId();
        // The same time is also written into the payload as event_time, so the column and the
        // payload agree.
        long time = TrackerUtils.currentTimeMillis();
        return new InnoTrackEvent(0, logId, TrackerUtils.getVersionName(), TrackerUtils.getVersionCode(), time,
                TrackerUtils.getNetworkType().getStr(), toData(event, logId, time));
    }
}
