/*
 * Reads web-cache settings from a WebCacheSettings service that is looked up on first use and kept
 * in a static field. When the service cannot be obtained, each getter falls back to a default: an
 * empty string, false, or 100.
 */
package com.norvarel.open.webcache.config;

import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.webcache.WebCacheSettings;

public class WebCacheConfig {
    private static WebCacheSettings config;

    /**
     * A failed lookup returns null without storing it, so the next call asks ServiceLocator again.
     */
    private static WebCacheSettings getSettings() {
        if (config != null) {
            return config;
        }
        try {
            config = ServiceLocator.getService(WebCacheSettings.class);
            return config;
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static boolean isEnabled() {
        WebCacheSettings settings = getSettings();
        // Both the enable flag and a non-empty platform id are required.
        return settings != null && settings.isEnable() && !TextUtils.isEmpty(settings.getPlatformId());
    }

    public static String getPlatformId() {
        WebCacheSettings settings = getSettings();
        return settings == null ? "" : settings.getPlatformId();
    }

    public static boolean isDebug() {
        WebCacheSettings settings = getSettings();
        return settings == null ? false : settings.isDebug();
    }

    public static boolean isDelayReport() {
        WebCacheSettings settings = getSettings();
        return settings == null ? false : settings.isDelayReport();
    }

    public static int getReportPercent() {
        WebCacheSettings settings = getSettings();
        return settings == null ? 100 : settings.getReportPercent();
    }

    public static String getMemberId() {
        WebCacheSettings settings = getSettings();
        return settings == null ? "" : settings.getMemberId();
    }
}
