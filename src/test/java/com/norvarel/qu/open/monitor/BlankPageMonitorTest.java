/*
 * Drives a QAppWebView under Robolectric to a watched URL that never renders, and checks that
 * BlankPageMonitor reports it as blank through the Tracker. WatchConfig is registered with the
 * ServiceLocator and switches monitoring on for this URL with a one-second timeout. Sink takes the
 * place of the Tracker's network layer and puts each posted body on SENT. The config and the
 * tracker are set up before QApp.lateInit and before the page load. The main looper is then
 * advanced past the blank timeout plus BlankPageMonitor.PERFORMANCE_TIMEOUT, so that the fallback
 * report fires.
 */
package com.norvarel.qu.open.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.datatracker.ResponseCallback;
import com.norvarel.platform.datatracker.TrackConfig2;
import com.norvarel.platform.datatracker.TrackPolicy;
import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QAppWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlankPageMonitorTest {

    /**
     * Static so that Sink, a static nested class, can reach it. As a blocking queue, it lets the
     * test wait up to ten seconds for the report instead of reading it at once.
     */
    private static final BlockingQueue<String> SENT = new LinkedBlockingQueue<>();

    @Test
    public void pageThatNeverLoadsIsReportedBlank() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.register(WatchConfig.class);
        Tracker.init(app, new Sink());
        QApp.lateInit(app);

        QAppWebView webView = new QAppWebView(app);
        webView.loadUrl("http://127.0.0.1/evan/blank.html");
        // The blank timeout fires, then performance.timing never answers and its fallback reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 + BlankPageMonitor.PERFORMANCE_TIMEOUT));

        // A null here means no body was posted within ten seconds.
        String body = SENT.poll(10, TimeUnit.SECONDS);
        assertNotNull("no blank report sent", body);
        // Sink's policy sets the batch and maximum event counts to one, so the first array element
        // is read as the blank event.
        JSONObject event = new JSONArray(body).getJSONObject(0);
        assertEquals("mid_blank_watchdog", event.getString("topic"));
        assertEquals("http://127.0.0.1/evan/blank.html", event.getString("url"));
        assertEquals(2, event.getInt("blank"));
    }

    @QkServiceDeclare(api = IBlankWatchConfig.class)
    public static class WatchConfig implements IBlankWatchConfig {
        @Override public boolean enable() { return true; }
        @Override public int blankStrategy() { return BlankPageMonitor.STRATEGY_BRIDGE; }
        @Override public long blankTimeout() { return 1000; }
        /**
         * The loaded page's URL begins with this entry.
         */
        @Override public List<String> watchedUrls() { return Collections.singletonList("http://127.0.0.1/evan/"); }
        @Override public long blankCapturePollGap() { return 100; }
        @Override public int blankCaptureJudgeColorCount() { return 1; }
    }

    /** Tracker setup that sends each event at once and keeps the bodies it posts. */
    static class Sink implements TrackConfig2 {
        @Override public boolean isDebug() { return false; }
        @Override public String getAppName() { return "test"; }
        @Override public String getMemberId() { return ""; }
        @Override public String getDeviceId() { return ""; }
        @Override public long currentTimeMillis() { return System.currentTimeMillis(); }
        @Override public String getChannel() { return ""; }
        @Override public String getReportUrl() { return "http://127.0.0.1/report"; }
        @Override public String getDebugReportUrl() { return "http://127.0.0.1/report"; }
        @Override public String getDefaultTopic() { return ""; }
        @Override public String getToken() { return ""; }

        @Override public TrackPolicy getTrackPolicy() {
            return new TrackPolicy() {
                // One event per batch and a one-second period, so each event goes out without
                // waiting for others to gather.
                @Override public int getMaxEventCount() { return 1; }
                @Override public long getPeriodSeconds() { return 1; }
                @Override public int getBatchEventCount() { return 1; }
            };
        }

        /**
         * Keeps the body and answers every post with status 200 and code 0, with no network call.
         */
        @Override public void send(String url, Map<String, String> headers, String body, ResponseCallback callback) {
            SENT.add(body);
            callback.onResponse(200, "{\"code\":0}");
        }
    }
}
