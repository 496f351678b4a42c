package com.selbevia.service.report.bean;

import com.google.gson.Gson;

import java.util.Map;

/**
 * One reported event. Its params go out as the payload's "position"; getData gives them as JSON.
 * batch is false for events sent at once.
 */
public class ReportEvent {

    private String eventId;

    private Map<String, Object> params;

    private boolean batch;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public Map<String, Object> getPosition() {
        return params;
    }

    public String getData() {
        return new Gson().toJson(params);
    }
}
