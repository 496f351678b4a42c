/*
 * Checks that once consent initialises the app, the crash reporter holds the app id and version
 * the app configures, read back through CrashReport's static getters.
 */
package com.selbevia.evan.setup;

import static org.junit.Assert.assertEquals;

import com.selbevia.evan.start.AppHost;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashReportJobTest {

    @Test
    public void startingTheAppInitialisesCrashReportingWithTheAppsSettings() throws Exception {
        AppHost host = AppHost.start().consented();
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("1.1.2", CrashReport.getAppVer());
        host.server.stop();
    }
}
