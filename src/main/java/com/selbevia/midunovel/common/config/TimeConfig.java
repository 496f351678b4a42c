/*
 * Mutable static timing settings: 5 * 60 * 1000 gives 300000 and 60 * 1000 gives 60000; only
 * POLL_INTERVAL is volatile.
 */
package com.selbevia.midunovel.common.config;

public class TimeConfig {
    public volatile static long POLL_INTERVAL = 1000;
    public static long SESSION_TIMEOUT = 5 * 60 * 1000;
    public static long REPORT_TIMEOUT = 5 * 60 * 1000;
    public static long RETRY_INTERVAL = 60 * 1000;
}
