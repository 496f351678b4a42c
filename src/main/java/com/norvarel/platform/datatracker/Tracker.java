package com.norvarel.platform.datatracker;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.dispatch.TrackerManager;
import com.norvarel.platform.datatracker.lifecycle.ActivityLifecycleTracker;
import com.norvarel.platform.datatracker.utils.TrackLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Facade of the data tracker. init registers the host setup and starts the trackers; events are
 * built with create()/builder()/newEvent() and go to the delay tracker of the host's policy, which
 * stores them and sends them in batches through the host's sender.
 */
public class Tracker {
    private static final String TAG = "Tracker";

    private static Context context;
    private static volatile TrackConfig trackConfig;
    private static volatile TrackerManager trackerManager;
    private static boolean asyncMode = false;

    public static synchronized void init(Context context, TrackConfig2 config) {
        Tracker.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        TrackerRegistry.getInstance().register(config);
        trackerManager = new TrackerManager(Tracker.context, config == null ? null : config.getTrackPolicy());
        if (Tracker.context instanceof Application) {
            ((Application) Tracker.context).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }
    }

    public static void setTrackConfig(TrackConfig config) {
        trackConfig = config;
    }

    public static TrackConfig getConfig() {
        return trackConfig;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        TrackConfig2 config = TrackerRegistry.getInstance().getConfig();
        return config != null && config.isDebug();
    }

    /** Whether the stores create their tables off the calling thread. */
    public static boolean isAsyncMode() {
        return asyncMode;
    }

    public static Builder create() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newEvent() {
        return new Builder();
    }

    /** Hands one event to the delay tracker of the host's policy; dropped before init. */
    static void track(Map<String, Object> event) {
        TrackerManager manager = trackerManager;
        if (manager == null) {
            TrackLogger.error(TAG, "Tracker: track before init, event dropped");
            return;
        }
        manager.getPolicyTracker(null).onEvent(withTopic(event));
    }

    /** Hands one command event (its "cmd" field set) to the command delay tracker. */
    public static void trackCmd(Map<String, Object> event) {
        TrackerManager manager = trackerManager;
        if (manager == null) {
            TrackLogger.error(TAG, "Tracker: track before init, cmd event dropped");
            return;
        }
        manager.getDataTracker(null).onEvent(withTopic(event));
    }

    /** Without a topic an event takes the host's default topic. */
    private static Map<String, Object> withTopic(Map<String, Object> event) {
        Object topic = event.get("topic");
        TrackConfig2 config = TrackerRegistry.getInstance().getConfig();
        if ((topic == null || "".equals(topic)) && config != null && !TextUtils.isEmpty(config.getDefaultTopic())) {
            event.put("topic", config.getDefaultTopic());
        }
        return event;
    }

    /**
     * Fields of one event. params go into the event at top level, extendInfo as a nested
     * "extend_info" object.
     */
    public static class Builder {
        private final Map<String, Object> event = new HashMap<>();

        public Builder topic(String topic) {
            return put("topic", topic);
        }

        public Builder module(String module) {
            return put("module", module);
        }

        public Builder page(String page) {
            return put("page", page);
        }

        public Builder event(String event) {
            return put("event", event);
        }

        public Builder action(String action) {
            return put("action", action);
        }

        public Builder eventType(String eventType) {
            return put("event_type", eventType);
        }

        public Builder platform(String platform) {
            return put("platform", platform);
        }

        public Builder params(Map<String, ?> params) {
            if (params != null) {
                event.putAll(params);
            }
            return this;
        }

        public Builder extendInfo(Map<String, ?> extendInfo) {
            if (extendInfo != null) {
                event.put("extend_info", new JSONObject(extendInfo));
            }
            return this;
        }

        private Builder put(String key, Object value) {
            event.put(key, value);
            return this;
        }

        public void track() {
            Tracker.track(event);
        }

        public void send() {
            track();
        }
    }
}
