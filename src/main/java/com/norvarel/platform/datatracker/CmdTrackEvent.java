/*
 * Builds a tracking event that carries a command number read from its own field map. Apart from
 * cmd, it is made exactly like a plain event, with a fresh log id, time, version and network type.
 */
package com.norvarel.platform.datatracker;

import com.norvarel.platform.datatracker.utils.TrackerUtils;

import java.util.Map;

/**
 * A tracking event sent under a command number (the "cmd" field of its payload).
 */
public class CmdTrackEvent extends TrackEvent {
    private final int cmd;

    public CmdTrackEvent(int cmd, long id, String logId, String versionName, String versionCode, long eventTime,
                         String networkType, String data) {
        super(id, logId, versionName, versionCode, eventTime, networkType, data);
        this.cmd = cmd;
    }

    public static CmdTrackEvent make(Map<String, Object> event) {
        // Parsing examples: Integer 12 gives 12, Double 12.7 gives 12 through intValue, the String
        // "12" gives 12, and "abc", a missing key or a null map give 0.
        Object cmdValue = event == null ? null : event.get("cmd");
        int cmd = 0;
        if (cmdValue instanceof Number) {
            cmd = ((Number) cmdValue).intValue();
        } else if (cmdValue != null) {
            try {
                cmd = Integer.parseInt(String.valueOf(cmdValue));
            } catch (NumberFormatException ignored) {
                // stays 0
            }
        }
        String logId = newLogId();
        long time = TrackerUtils.currentTimeMillis();
        // The db id is 0 because the event is not yet stored; the "cmd" field also stays in the
        // JSON payload.
        return new CmdTrackEvent(cmd, 0, logId, TrackerUtils.getVersionName(), TrackerUtils.getVersionCode(), time,
                TrackerUtils.getNetworkType().getStr(), toData(event, logId, time));
    }

    public int getCmd() {
        return cmd;
    }
}
