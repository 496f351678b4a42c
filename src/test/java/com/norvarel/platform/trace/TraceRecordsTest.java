/*
 * Checks that a NetInfo trace record exposes its fields as string map entries: the URL, the
 * received byte count, a cost time once end() has run, and a 32-character log id that differs
 * between two records for the same URL.
 */
package com.norvarel.platform.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvarel.platform.trace.net.NetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceRecordsTest {

    @Test
    public void netRecordCarriesIdTimeAndRequestFacts() {
        NetInfo first = new NetInfo("http://127.0.0.1:8080/feed");
        first.setReceivedBytes(512);
        first.end();
        NetInfo second = new NetInfo("http://127.0.0.1:8080/feed");

        assertEquals("http://127.0.0.1:8080/feed", first.get("url"));
        assertEquals("512", first.get("received_bytes"));
        // Only the key is checked, because the measured cost depends on timing.
        assertTrue(first.containsKey("cost_time"));
        assertEquals(32, first.get("log_id").length());
        assertNotEquals(first.get("log_id"), second.get("log_id"));
    }
}
