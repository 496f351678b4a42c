package com.norvarel.platform.datatracker;

import com.norvarel.platform.datatracker.utils.TrackerUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * One tracking event: its JSON payload plus the columns it is stored under (log id, time, app
 * version, network type). dbId is the row id once read back from a store, 0 before.
 */
public class TrackEvent {
    private final long dbId;
    private final String logId;
    private final String versionName;
    private final String versionCode;
    private final long eventTime;
    private final String networkType;
    private final String data;
    private JSONObject json;

    public TrackEvent(long id, String logId, String versionName, String versionCode, long eventTime,
                      String networkType, String data) {
        this.dbId = id;
        this.logId = logId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.eventTime = eventTime;
        this.networkType = networkType;
        this.data = data;
    }

    /**
     * A new event from its fields: a fresh log id, the app's version, the current network type and
     * the host's time; the payload carries the fields with log_id and event_time added.
     */
    public static TrackEvent make(Map<String, Object> event) {
        String logId = newLogId();
        long time = TrackerUtils.currentTimeMillis();
        return new TrackEvent(0, logId, TrackerUtils.getVersionName(), TrackerUtils.getVersionCode(), time,
                TrackerUtils.getNetworkType().getStr(), toData(event, logId, time));
    }

    protected static String newLogId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    protected static String toData(Map<String, Object> event, String logId, long time) {
        JSONObject object = new JSONObject();
        try {
            if (event != null) {
                for (Map.Entry<String, Object> entry : event.entrySet()) {
                    object.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
            }
            object.put("log_id", logId);
            object.put("event_time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /** A payload field, or null when absent or the payload is not JSON. */
    public Object get(String key) {
        if (json == null) {
            try {
                json = new JSONObject(data);
            } catch (Exception e) {
                return null;
            }
        }
        return json.opt(key);
    }

    public String toJson() {
        return data;
    }

    public long getDbId() {
        return dbId;
    }

    public String getLogId() {
        return logId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getNetworkType() {
        return networkType;
    }
}
