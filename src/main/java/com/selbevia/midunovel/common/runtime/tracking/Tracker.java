package com.selbevia.midunovel.common.runtime.tracking;

/** statistics interface*/
public interface Tracker {

    /** page start*/
    void trackPageStart(String pageName, String param);

    /** page end*/
    void trackPageEnd(String pageName, String param);

    /** event tracking*/
    void trackEvent(String eventId, String value);

    /** tracking click*/
    void trackClick(String pageName, String param);

}
