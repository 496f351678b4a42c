/*
 * Sends player and preload statistics as Tracker events that share topic, module, page and action
 * and differ only in event name. The caller's map goes in as extend info, and any exception is
 * swallowed with a log line that leaves out the exception itself.
 */
package com.cydarex.media.player.report;

import com.norvarel.platform.datatracker.Tracker;
import com.cydarex.media.player.utils.Logger;

import java.util.HashMap;

public class PlayerStatReporter {

    public static void reportPlayStatistic(HashMap map) {

        try {

            // The start and end log lines bracket the send, so a start with no end in the log
            // shows that the send threw.
            Logger.info("report-", "reportPlayStatistic: report-start");

            Tracker.create()
                    .topic("log_qkplayer_sdk")
                    .module("qkplayer_sdk")
                    .page("player_page")
                    .event("qkplayer_event")
                    .action("leave")
                    .extendInfo(map)
                    .track();

            Logger.info("report-", "reportPlayStatistic: report-end");
        } catch (Exception e) {

            Logger.info("report-", "reportPlayStatistic: report-exception");
        }
    }

    public static void reportPreloadStatistic(HashMap map) {

        try {

            Logger.info("report-", "reportPreloadStatistic: report-start");

            Tracker.create()
                    .topic("log_qkplayer_sdk")
                    .module("qkplayer_sdk")
                    .page("player_page")
                    .event("qkpreload_event")
                    .action("leave")
                    .extendInfo(map)
                    .track();

            Logger.info("report-", "reportPreloadStatistic: report-end");
        } catch (Exception e) {

            Logger.info("report-", "reportPreloadStatistic: report-exception");
        }
    }
}
