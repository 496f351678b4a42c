package com.norvarel.platform.datatracker;

/**
 * Ids of the app that the host sets with Tracker.setTrackConfig. The minimum version codes filter
 * stored events (rows of older versions are neither sent nor kept); 0 turns the filter off.
 */
public abstract class TrackConfig {

    public abstract int getPrimaryId();

    public abstract int getSecondaryId();

    public abstract int getAppId();

    public int getMinVersionCode() {
        return 0;
    }

    public int getCmdMinVersionCode() {
        return 0;
    }

    public int getInnoMinVersionCode() {
        return 0;
    }
}
