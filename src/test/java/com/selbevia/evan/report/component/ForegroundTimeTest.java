/*
 * Checks that sending the launched app to the background reports event 1000, with the foreground
 * time in whole seconds under position.uTime.
 */
package com.selbevia.evan.report.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.selbevia.evan.report.ReportJobTest;
import com.selbevia.evan.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForegroundTimeTest {

    @Test
    public void goingToTheBackgroundReportsTheForegroundTimeInWholeSeconds() throws Exception {
        AppHost host = AppHost.start().consented();
        // The start time is read before launch, so the elapsed time measured at the end bounds the
        // reported seconds from above.
        long started = SystemClock.elapsedRealtime();
        host.launch();
        // 2999 ms of looper time is just under three seconds, so a whole-second count must be at
        // least 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        host.home();
        ReportJobTest.await(() -> ReportJobTest.event(host.server, "1000", null, null) != null);
        JsonObject event = ReportJobTest.event(host.server, "1000", null, null);
        assertNotNull(event);
        int seconds = Integer.parseInt(event.getAsJsonObject("position").get("uTime").getAsString());
        assertTrue(seconds >= 2 && seconds <= (SystemClock.elapsedRealtime() - started) / 1000);
        host.server.stop();
    }
}
