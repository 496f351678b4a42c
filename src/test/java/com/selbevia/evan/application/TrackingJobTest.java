package com.selbevia.evan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.platform.datatracker.Tracker;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrackingJobTest {

    @Test
    public void trackedEventsAreStoredAndSentInABatchToTheTrackerHost() throws Exception {
        AppHost host = AppHost.start();
        MetricsConfig.reportUrl = host.server.url() + "/metrics/report";
        host.consented();
        // the policy sends once 20 events are waiting
        for (int i = 0; i < 20; i++) {
            Tracker.newEvent().page("/evan/find").event("view").params(Collections.singletonMap("n", i)).track();
        }
        List<JsonObject> sent = new ArrayList<>();
        for (int i = 0; i < 100 && sent.size() < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            sent.clear();
            for (JsonObject r : new ArrayList<>(host.server.reports)) {
                if (!"/metrics/report".equals(r.get("path").getAsString())) continue;
                for (JsonElement e : JsonParser.parseString(r.get("body").getAsString()).getAsJsonArray()) sent.add(e.getAsJsonObject());
            }
        }
        assertEquals(host.server.reports.toString(), 20, sent.size());
        assertEquals("/evan/find", sent.get(0).get("page").getAsString());
        assertEquals("midu_metrics_log", sent.get(0).get("topic").getAsString());
        host.server.stop();
    }
}
