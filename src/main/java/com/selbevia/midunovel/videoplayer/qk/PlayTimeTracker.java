/*
 * Measures how long a video has actually played by reacting to player events: play and state
 * changes open an interval, while buffering, reset, stop, prepare and errors close it. A startTime
 * of zero means no interval is open, and each closed interval is added to playedTime.
 */
package com.selbevia.midunovel.videoplayer.qk;

import android.os.SystemClock;

import com.selbevia.midunovel.videoplayer.core.MediaControl;
import com.selbevia.midunovel.videoplayer.core.VideoStateAdapter;

public class PlayTimeTracker extends VideoStateAdapter {

    private MediaControl playerControl;
    private long startTime;
    public long playedTime;

    public PlayTimeTracker(MediaControl playerControl) {
        this.playerControl = playerControl;
    }

    public void startTimer() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stopTimer() {
        // Without this guard, a stop with no open interval would add the whole elapsedRealtime
        // since boot.
        if (startTime > 0) {
            // Example: a start at 10000 ms and a stop at 13500 ms add 3500 ms to playedTime.
            playedTime += SystemClock.elapsedRealtime() - startTime;
            startTime = 0;
        }
    }

    private long getAccumulatedTime() {
        return playedTime;
    }

    private long getRunningTime() {
        // Example: with playedTime 2000 and an interval open for 1500 ms, the result is 3500.
        return startTime > 0 ? (playedTime + (SystemClock.elapsedRealtime() - startTime)) : playedTime;
    }

    /**
     * While playing this includes the running interval; otherwise only finished intervals count.
     * Returns 0 without a control.
     */
    public long getElapsedTime() {
        return playerControl != null ? playerControl.isPlaying() ? getRunningTime() : getAccumulatedTime() : 0;
    }

    @Override
    public void onPlay() {
        startTimer();
    }

    @Override
    public void onBufferChanged(int percent) {
        stopTimer();
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        startTimer();
    }

    @Override
    public void onReset() {
        stopTimer();
    }

    @Override
    public void onStop() {
        stopTimer();
    }

    @Override
    public void onPrepare() {
        stopTimer();
    }

    @Override
    public void onFullScreenChanged(boolean state) {
        // Closing and reopening keeps the current interval counted across a full-screen switch.
        stopTimer();
        startTimer();
    }

    @Override
    public void onPlayError(int errorCode, String error) {
        stopTimer();
    }

}
