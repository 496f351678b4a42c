/*
 * Checks the reporting path end to end. Events raised by screens or through ReportService reach
 * the backend as JSON arrays, and failed uploads are stored in the report database and re-sent by
 * a later retry. Exposures wait for a flush, and stale stored rows are deleted without being sent.
 * The event and await helpers read the bodies the backend received while pumping the main looper
 * between checks.
 */
package com.selbevia.evan.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbevia.evan.report.component.PageDurationReporter;
import com.selbevia.evan.report.core.FailedReportRetrier;
import com.selbevia.evan.report.db.ReportDatabase;
import com.selbevia.evan.report.db.entity.ReportDataEntity;
import com.selbevia.evan.report.db.store.ReportDataStore;
import com.selbevia.evan.start.AppHost;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.selbevia.service.report.ReportService;
import com.selbevia.service.report.bean.ReportEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReportJobTest {

    /** The report singletons outlive the test's Application (as a process would not): start them afresh. */
    @Before
    public void freshProcess() {
        // Robolectric gives each test a new Application while these singletons keep their statics.
        // Clearing the flags lets them initialise again against the new one, and a fresh
        // ThreadLocal drops any database session a thread held from before.
        ReflectionHelpers.setField(PageDurationReporter.getInstance(), "initialized", false);
        ReflectionHelpers.setField(ReportDatabase.getInstance(), "initialized", false);
        ReflectionHelpers.setField(ReportDatabase.getInstance(), "sessionHolder", new ThreadLocal<>());
    }

    @Test
    public void pageStayTimesAndTabViewsArriveAtTheReportHostWithTheirParameters() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        host.tap("发现");
        ARouter.getInstance().build("/post/detail").withLong("postId", 1L).navigation(host.current);
        host.settle();
        // Both events are awaited before either is read, because event returns only the first
        // match of each kind that the backend received.
        await(() -> event(host.server, "136", "pageName", "/evan/main") != null && event(host.server, "1003", null, null) != null);
        JsonObject stay = event(host.server, "136", "pageName", "/evan/main");
        assertEquals("36002", stay.get("cmd").getAsString());
        assertTrue(stay.toString(), Long.parseLong(stay.getAsJsonObject("position").get("time").getAsString()) > 0);
        host.server.stop();
    }

    @Test
    public void aFailedUploadIsKeptInTheDatabaseAndSentOnRetry() throws Exception {
        AppHost host = AppHost.start().consented();
        // The port is kept before the backend is stopped, so both reports below fail to upload.
        int port = URI.create(host.server.url()).getPort();
        host.server.stop();
        ServiceManager.getInstance().getService(ReportService.class).report("43", new HashMap<>(Collections.singletonMap("postId", "7")));
        ServiceManager.getInstance().getService(ReportService.class).report("1003", new HashMap<>(Collections.singletonMap("postId", "8")));
        // Only one row is expected from the two reports, and its stored content must name event
        // 615.
        await(() -> rows() == 1);
        assertTrue(ReportDataStore.loadAll().get(0).getReportContent().contains("\"615\""));

        // A new backend on the same port, so the URL stored with the failed row reaches it again.
        BackendServer back = new BackendServer().start(port);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the retry interval
        await(() -> event(back, "615", null, null) != null);
        // The re-sent 615 event carries postId 7, the parameter given to the report made with id
        // 43.
        assertTrue(event(back, "615", "postId", "7") != null);
        await(() -> rows() == 0);
        // The 1003 report was never stored, so it must not arrive after the retry either.
        assertTrue(back.reports.toString(), event(back, "1003", null, null) == null);
        back.stop();
    }

    @Test
    public void exposuresSeenForASecondAreBatchedAndFlushedAfterTheSession() throws Exception {
        AppHost host = AppHost.start().consented().launch();
        BaseActivity screen = (BaseActivity) host.current;
        ViewGroup content = screen.findViewById(android.R.id.content);
        View seen = new View(screen);
        View glimpsed = new View(screen);
        content.addView(seen);
        content.addView(glimpsed);
        ReportService reports = ServiceManager.getInstance().getService(ReportService.class);
        reports.reportClick(seen, screen::getVisibleHelper, exposure("11"));
        reports.reportClick(glimpsed, screen::getVisibleHelper, exposure("12"));
        // glimpsed leaves the screen at once, while seen stays attached for over a second of
        // wall-clock time.
        content.removeView(glimpsed);
        Thread.sleep(1100); // visibility is timed by the wall clock
        content.removeView(seen);
        Thread.sleep(300);
        // seen qualified, yet nothing is sent before the flush.
        assertTrue(event(host.server, "1016", "postId", "11") == null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the session timeout
        await(() -> event(host.server, "1016", "postId", "11") != null);
        assertTrue(host.server.reports.toString(), event(host.server, "1016", "postId", "12") == null);
        host.server.stop();
    }

    private static ReportEvent exposure(String postId) {
        ReportEvent event = new ReportEvent();
        event.setEventId("1016");
        event.setParams(new HashMap<>(Collections.singletonMap("postId", postId)));
        return event;
    }

    @Test
    public void expiredStoredReportsAreSweptNotSent() throws Exception {
        AppHost host = AppHost.start().consented();
        // The row is dated 16 days back (16 × 24 × 3600 × 1000 = 1,382,400,000 ms before now). It
        // points at the running backend, so a send would show up in its reports.
        ReportDatabase.getInstance().getSession().getReportDataEntityDao().insert(new ReportDataEntity(null,
                host.server.url(), "{\"eventId\":\"616\"}", System.currentTimeMillis() - 16L * 24 * 3600 * 1000));
        FailedReportRetrier.retryFailedReports();
        // The row is already gone when retryFailedReports returns; the 300 ms that follows gives
        // any upload time to reach the backend.
        assertTrue(rows() == 0);
        Thread.sleep(300);
        assertTrue(host.server.reports.isEmpty());
        host.server.stop();
    }

    private static int rows() {
        return ReportDataStore.loadAll() == null ? 0 : ReportDataStore.loadAll().size();
    }

    /** The first event with this id (and parameter value, when a key is given) in the bodies the report host received. */
    public static JsonObject event(BackendServer server, String eventId, String key, String value) {
        // Scans a copy of the received list, skipping bodies that are not JSON arrays. An element
        // matches on eventId, and, when key is not null, on its position holding that key with a
        // string equal to value. For example, ("1016", "postId", "11") matches position
        // {postId:"11"} but not {postId:"12"}. No match gives null.
        for (JsonObject r : new ArrayList<>(server.reports)) {
            String body = r.get("body").getAsString();
            if (!body.startsWith("[")) continue;
            for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                JsonElement position = o.get("position");
                if (eventId.equals(o.get("eventId").getAsString()) && (key == null || position.isJsonObject()
                        && position.getAsJsonObject().has(key) && value.equals(position.getAsJsonObject().get(key).getAsString()))) {
                    return o;
                }
            }
        }
        return null;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds, each advancing the main looper 50 ms and sleeping 50 ms. That
        // allows about 5 s of each before the final check fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
