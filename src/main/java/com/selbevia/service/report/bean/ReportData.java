package com.selbevia.service.report.bean;

import java.util.Map;

/**
 * A report sent on its own: eventId is the address it goes to, params its query values.
 */
public class ReportData {

    private String eventId;

    private Map<String, Object> params;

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
}
