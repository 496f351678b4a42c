/*
 * Receives page lifecycle, duration and custom event reports; each call names its page by pageId,
 * and reportDuration also takes the ElapsedTimer that measured the span.
 */
package com.selbevia.midunovel.common.runtime.events;

import com.selbevia.midunovel.common.runtime.events.observable.ElapsedTimer;

import java.util.Map;

public interface EventSink {

    void reportDuration(ElapsedTimer source, String pageId, String title);

    void reportPageStart(Map<String, Object> paras, String pageId);

    void reportPageStop(Map<String, Object> paras, String pageId);

    void reportEvent(String eventId, Map<String, Object> paras, String pageId);
}
