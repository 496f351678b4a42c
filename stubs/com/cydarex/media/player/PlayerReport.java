/*
 * Stand-in for the video player SDK's playback report (not served): what one playback did.
 */
package com.cydarex.media.player;

public class PlayerReport {
    public final String path;
    public final long durationMs;
    public final long playedMs;
    public final int seekCount;
    public final boolean completed;

    public PlayerReport(String path, long durationMs, long playedMs, int seekCount, boolean completed) {
        this.path = path;
        this.durationMs = durationMs;
        this.playedMs = playedMs;
        this.seekCount = seekCount;
        this.completed = completed;
    }
}
