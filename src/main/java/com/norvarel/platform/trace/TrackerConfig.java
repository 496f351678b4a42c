/*
 * Process-wide settings that forward each TrackerSettings query to a delegate installed with
 * setConfig, with fixed defaults while none is set. BaseInfo reads the version code and name once
 * per record, so the delegate must be set before records are built for those fields to carry its
 * values.
 */
package com.norvarel.platform.trace;

public class TrackerConfig implements TrackerSettings {
    private static TrackerConfig sInstance;
    /**
     * Delegate; while it is null every getter returns its default, and setConfig(null) brings the
     * defaults back.
     */
    private TrackerSettings mConfig;

    /**
     * The instance is made on first use; without a delegate it answers with the defaults below.
     */
    public static synchronized TrackerConfig getInstance() {
        if (sInstance == null) {
            sInstance = new TrackerConfig();
        }
        return sInstance;
    }

    public void setConfig(TrackerSettings config) {
        this.mConfig = config;
    }

    @Override // com.norvarel.platform.trace.TrackerSettings
    public boolean isEnabled() {
        if (this.mConfig != null) {
            return this.mConfig.isEnabled();
        }
        // With no delegate, tracking counts as enabled.
        return true;
    }

    @Override // com.norvarel.platform.trace.TrackerSettings
    public String getVersionCode() {
        if (this.mConfig != null) {
            return this.mConfig.getVersionCode();
        }
        return "";
    }

    @Override // com.norvarel.platform.trace.TrackerSettings
    public String getVersionName() {
        if (this.mConfig != null) {
            return this.mConfig.getVersionName();
        }
        return "";
    }
}
