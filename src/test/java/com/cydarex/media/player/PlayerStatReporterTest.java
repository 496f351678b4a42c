/*
 * Checks that a play statistic given to PlayerStatReporter reaches the Tracker's upload as a JSON
 * event. The test first initialises Tracker with RecordingConfig, whose send puts each request
 * body in a queue and answers success, then reports a one-entry map and waits up to ten seconds
 * for a body. The body is parsed as a JSON array, and its first element must carry the player
 * topic and event name, the statistic under extend_info, and a log_id containing a pipe.
 */
package com.cydarex.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydarex.media.player.report.PlayerStatReporter;
import com.norvarel.platform.datatracker.ResponseCallback;
import com.norvarel.platform.datatracker.TrackConfig2;
import com.norvarel.platform.datatracker.TrackPolicy;
import com.norvarel.platform.datatracker.Tracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerStatReporterTest {

    @Test
    public void playStatisticIsStoredAndSentThroughTheTracker() throws Exception {
        // A blocking queue lets the test thread wait on poll for a body that send may add from
        // another thread.
        final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        // Tracker is set up before the report, so the event goes through the recording config.
        Tracker.init(RuntimeEnvironment.getApplication(), new RecordingConfig(sent));

        HashMap<String, Object> stats = new HashMap<>();
        stats.put("play_time", 1200);
        PlayerStatReporter.reportPlayStatistic(stats);

        // poll returns null if nothing is sent within ten seconds, so parsing fails and the test
        // ends rather than hanging.
        String body = sent.poll(10, TimeUnit.SECONDS);
        JSONObject event = new JSONArray(body).getJSONObject(0);
        assertEquals("log_qkplayer_sdk", event.getString("topic"));
        assertEquals("qkplayer_event", event.getString("event"));
        // The number put in the map (1200) must come back unchanged inside extend_info.
        assertEquals(1200, event.getJSONObject("extend_info").getInt("play_time"));
        assertTrue(event.getString("log_id").contains("|"));
    }

    /** Host setup that flushes at every event and records what it is asked to send. */
    private static class RecordingConfig implements TrackConfig2 {
        private final BlockingQueue<String> sent;

        RecordingConfig(BlockingQueue<String> sent) {
            this.sent = sent;
        }

        @Override public boolean isDebug() { return false; }
        @Override public String getAppName() { return "test"; }
        @Override public String getMemberId() { return null; }
        @Override public String getDeviceId() { return ""; }
        @Override public long currentTimeMillis() { return System.currentTimeMillis(); }
        @Override public String getChannel() { return ""; }
        /**
         * send below ignores its url argument, so these loopback addresses are never contacted.
         */
        @Override public String getReportUrl() { return "http://127.0.0.1:1/report"; }
        @Override public String getDebugReportUrl() { return "http://127.0.0.1:1/debug"; }
        @Override public String getDefaultTopic() { return "test_log"; }
        @Override public String getToken() { return ""; }

        @Override
        public TrackPolicy getTrackPolicy() {
            return new TrackPolicy() {
                @Override public int getMaxEventCount() { return 1; }
                @Override public long getPeriodSeconds() { return 0; }
                // The batch count of 10 allows several events per body; the test reads only
                // element 0.
                @Override public int getBatchEventCount() { return 10; }
            };
        }

        @Override
        public void send(String url, Map<String, String> headers, String body, ResponseCallback callback) {
            sent.add(body);
            // The callback is answered at once with status 200 and "ok".
            callback.onResponse(200, "ok");
        }
    }
}
