/*
 * Empty implementation of all seventeen VideoStateListener callbacks, so a listener can extend it
 * and override only the events it needs instead of writing every method.
 */
package com.selbevia.midunovel.videoplayer.core;

import android.net.Uri;

/**
 * Being concrete, this class stops compiling if a method is added to VideoStateListener without a
 * matching empty override here.
 */
public class VideoStateAdapter implements VideoStateListener {

    @Override
    public void onPrepare() {

    }

    @Override
    public void onPlayError(int code, String msg) {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Does nothing, like every method here; a subclass overriding it receives the current and
     * total time exactly as the player passes them.
     */
    @Override
    public void onProgressChanged2(long currentTime, long totalTime) {

    }

    @Override
    public void onVideoUriChanged(Uri uri) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onBufferChanged(int bufferValue) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onLockChanged(boolean isLock) {

    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {

    }

    @Override
    public void onLockRequested() {

    }

    @Override
    public void onScreenRotate() {

    }
}
