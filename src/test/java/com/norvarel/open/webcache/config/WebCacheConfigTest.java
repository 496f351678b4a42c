/*
 * Checks the web-cache settings that WebCacheConfig reads once H5CacheProvider is registered with
 * the ServiceLocator, then checks Md5Checker against a small temporary file. The registration
 * comes first so that the config reads the app's own settings, which the four asserts pin.
 */
package com.norvarel.open.webcache.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvarel.framework.core.service.ServiceLocator;
import com.selbevia.evan.browser.H5CacheProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebCacheConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheAppsSettingsAndChecksDownloads() throws Exception {
        // Runs before any WebCacheConfig call so that its lookups find this provider.
        ServiceLocator.register(H5CacheProvider.class);

        assertTrue(WebCacheConfig.isEnabled());
        assertEquals("15", WebCacheConfig.getPlatformId());
        assertEquals(10, WebCacheConfig.getReportPercent());
        assertTrue(WebCacheConfig.isDelayReport());

        File file = folder.newFile("page.zip");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The expected digest is the uppercase hex digest of the three UTF-8 bytes written above.
        // Both a digest of other bytes and an empty expected value are refused.
        assertTrue(Md5Checker.verifyMd5(file.getAbsolutePath(), "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(Md5Checker.verifyMd5(file.getAbsolutePath(), "00000000000000000000000000000000"));
        assertFalse(Md5Checker.verifyMd5(file.getAbsolutePath(), ""));
    }
}
