/*
 * Playback operations a controller can invoke on the player: start, pause, seek, query position,
 * duration and buffering, switch or reposition the source, stop, release and toggle full screen.
 */
package com.selbevia.midunovel.videoplayer.core;

import android.net.Uri;

public interface MediaControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long position);

    boolean isPlaying();

    int getBufferPercentage();

    Uri getPlayUri();

    void setPlayUri(Uri uri);

    void setPlayUriAt(Uri uri, Long seekMilliSecond);

    void stop();

    void release();

    void setMediaIntercept(MediaIntercept mediaIntercept);

    boolean isFullScreen();

    void toggleFullScreen();
}
