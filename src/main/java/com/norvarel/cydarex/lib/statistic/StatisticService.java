package com.norvarel.cydarex.lib.statistic;

import com.norvarel.platform.datatracker.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Command statistics over the data tracker: DELAY stores the event and sends it with the next batch
 * of command events.
 */
public enum StatisticService {
    DELAY;

    public void onEvent(int cmd, Map<String, String> params) {
        Map<String, Object> event = new HashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("cmd", cmd);
        Tracker.trackCmd(event);
    }
}
