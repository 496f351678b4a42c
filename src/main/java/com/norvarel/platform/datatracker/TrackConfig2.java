package com.norvarel.platform.datatracker;

import java.util.Map;

/**
 * The host's tracker setup, passed to Tracker.init: identity values for the report headers, the
 * report addresses, the batching policy, and the sender that posts a report body.
 */
public interface TrackConfig2 {
    boolean isDebug();

    String getAppName();

    String getMemberId();

    String getDeviceId();

    /** Time stamp given to new events. */
    long currentTimeMillis();

    String getChannel();

    String getReportUrl();

    /** Report address used while isDebug() is true. */
    String getDebugReportUrl();

    /** Topic of events built without one. */
    String getDefaultTopic();

    String getToken();

    TrackPolicy getTrackPolicy();

    /** Posts body to url with the headers and reports the outcome to callback. */
    void send(String url, Map<String, String> headers, String body, ResponseCallback callback);
}
