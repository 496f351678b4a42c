package com.norvarel.platform.datatracker;

import java.util.List;
import java.util.Map;

/**
 * Takes tracking events; post() asks it to send what it holds.
 */
public interface EventSink<T extends TrackEvent> {
    void onEvent(T event);

    void onEvent(List<T> events);

    void onEvent(Map<String, Object> event);

    void post();
}
