/*
 * Receives playback events from a player: preparation, buffering state and percentage, progress,
 * video and view size changes, start, stop, completion, and errors, where onError returns a
 * boolean.
 */
package com.selbevia.midunovel.videoplayer.base;

public interface PlayerCallback {
    void onPrepared();

    void onBufferingChanged(boolean isBuffering);

    void onBufferUpdate(int percent);

    void onProgress(int percent);

    void onVideoSizeChanged(int width, int height);

    void onStart();

    void onStop();

    boolean onError(int errorCode, String message);

    void onSizeChanged(int width, int height);

    void onComplete();
}
