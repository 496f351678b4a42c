/*
 * Supplies the enabled flag and the app version code and name to the tracker.
 */
package com.norvarel.platform.trace;

public interface TrackerSettings {
    boolean isEnabled();

    String getVersionCode();

    String getVersionName();
}
