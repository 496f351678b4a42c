/*
 * Names the plugin preparation states, from PREPARING to LOADED, plus FAILED.
 */
package com.norvarel.cydarex.plugin;

public class PLPrepareManager {
    public static enum Status {
        PREPARING,
        DOWNLOADING,
        INSTALLING,
        LOADING,
        LOADED,
        FAILED;
    }
}
