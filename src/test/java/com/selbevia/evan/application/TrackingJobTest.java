/*
 * Sends tracked events and checks they reach the local server as JSON batches on the report path.
 * The report URL is pointed at the server between start and consent. The helper sent polls the
 * server's recorded requests until the expected number of events has arrived. A second round
 * raises the installed versionCode and sets a TrackConfig, then checks that a 21-event run is sent
 * as a full batch plus a leftover. Last, it polls the tracker's SQLite logs table until it is
 * empty.
 */
package com.selbevia.evan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.platform.datatracker.TrackConfig;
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
        // This is set after AppHost.start and before consent, so every report from this test goes
        // to the local server.
        MetricsConfig.reportUrl = host.server.url() + "/metrics/report";
        host.consented();
        // the policy sends once 20 events are waiting
        for (int i = 0; i < 20; i++) {
            // Each event carries its index as parameter n, which keeps them distinct and in order
            // in the batches.
            Tracker.newEvent().page("/evan/find").event("view").params(Collections.singletonMap("n", i)).track();
        }
        List<JsonObject> sent = sent(host, 20);
        assertEquals(host.server.reports.toString(), 20, sent.size());
        assertEquals("/evan/find", sent.get(0).get("page").getAsString());
        // Every sent event holds its page and a fixed topic field, taken here from the first one.
        assertEquals("midu_metrics_log", sent.get(0).get("topic").getAsString());

        // an update to versionCode 10 with a minimum of 9: version_code is stored as text, yet "10" is not below 9;
        // 21 events: one batch of 20, then the one left over, and the store is empty afterwards
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).versionCode = 10;
        // The minimum version code of 9 sits below the new versionCode of 10, so tracking stays on
        // after the change.
        Tracker.setTrackConfig(new TrackConfig() {
            @Override public int getPrimaryId() { return -1; }
            @Override public int getSecondaryId() { return -1; }
            @Override public int getAppId() { return 5270; }
            @Override public int getMinVersionCode() { return 9; }
        });
        for (int i = 0; i < 21; i++) {
            Tracker.newEvent().page("/evan/update").event("view").params(Collections.singletonMap("n", i)).track();
        }
        // 41 = the 20 events from the first round plus all 21 of this round, so the leftover event
        // was sent as well.
        sent = sent(host, 41);
        assertEquals(host.server.reports.toString(), 41, sent.size());
        assertEquals("/evan/update", sent.get(40).get("page").getAsString());
        long stored = -1;
        // This allows at most 100 rounds of 50 ms main-looper time plus 50 ms of real sleep. The
        // real sleep gives work on other threads time to delete the sent rows.
        for (int i = 0; i < 100 && stored != 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Flag 0 is SQLiteDatabase.OPEN_READWRITE; try-with-resources closes the database each
            // round, so no handle stays open across rounds.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("data_tracker_v2.db").getPath(), null, 0)) {
                stored = DatabaseUtils.queryNumEntries(db, "logs");
            }
        }
        assertEquals("events left in the store", 0, stored);
        host.server.stop();
    }

    /** The events the report host has received so far, waiting (up to 5 s) until there are as many as expected. */
    private static List<JsonObject> sent(AppHost host, int expected) throws InterruptedException {
        // The list is rebuilt from scratch each round, so events counted earlier are not added
        // twice. The server's reports are copied before reading, so the loop does not iterate the
        // list while new reports are added to it. Each report on the metrics path carries a JSON
        // array of events in its body. The result can hold fewer events than expected once the
        // rounds run out, and the callers' assertEquals then prints the raw reports.
        List<JsonObject> sent = new ArrayList<>();
        for (int i = 0; i < 100 && sent.size() < expected; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            sent.clear();
            for (JsonObject r : new ArrayList<>(host.server.reports)) {
                if (!"/metrics/report".equals(r.get("path").getAsString())) continue;
                for (JsonElement e : JsonParser.parseString(r.get("body").getAsString()).getAsJsonArray()) sent.add(e.getAsJsonObject());
            }
        }
        return sent;
    }
}
