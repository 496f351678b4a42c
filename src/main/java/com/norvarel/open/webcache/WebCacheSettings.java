package com.norvarel.open.webcache;

/**
 * The host app's web cache settings, supplied through ServiceLocator and read by WebCacheConfig.
 */
public interface WebCacheSettings {

    boolean isEnable();

    String getPlatformId();

    boolean isDebug();

    boolean isDelayReport();

    String getMemberId();

    int getReportPercent();
}
