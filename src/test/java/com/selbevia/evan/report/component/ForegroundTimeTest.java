package com.selbevia.evan.report.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        ApplicationObserver observer = new ApplicationObserver();
        observer.onForeground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        observer.onBackground();
        ReportJobTest.await(() -> ReportJobTest.event(host.server, "1000", null, null) != null);
        JsonObject event = ReportJobTest.event(host.server, "1000", null, null);
        assertNotNull(event);
        assertEquals("2", event.getAsJsonObject("position").get("uTime").getAsString());
        host.server.stop();
    }
}
