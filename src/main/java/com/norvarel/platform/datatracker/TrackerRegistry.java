package com.norvarel.platform.datatracker;

/**
 * Holds the host setup registered by Tracker.init; it is both the config and the sender.
 */
public class TrackerRegistry {

    private static final TrackerRegistry INSTANCE = new TrackerRegistry();

    private volatile TrackConfig2 config;

    public static TrackerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(TrackConfig2 config) {
        this.config = config;
    }

    public TrackConfig2 getConfig() {
        return config;
    }

    public TrackConfig2 getSender() {
        return config;
    }
}
