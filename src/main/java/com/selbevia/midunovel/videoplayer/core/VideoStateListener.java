/*
 * Callbacks a player uses to report to observers: preparation, errors, play, pause and resume,
 * progress, source and size changes, buffering, state codes, completion, stop, reset, lock, full
 * screen and rotation.
 */
package com.selbevia.midunovel.videoplayer.core;

import android.net.Uri;

public interface VideoStateListener {
    void onPrepare();

    void onPlayError(int code, String msg);

    void onPlay();

    void onPause();

    void onResume();

    void onProgressChanged2(long currentTime, long totalTime);

    void onVideoUriChanged(Uri uri);

    void onVideoSizeChanged(int width, int height);

    void onBufferChanged(int bufferValue);

    void onPlayerStateChanged(int playerState);

    void onComplete();

    void onStop();

    void onReset();

    void onLockChanged(boolean isLock);

    void onFullScreenChanged(boolean isFullScreen);

    void onLockRequested();

    void onScreenRotate();
}
