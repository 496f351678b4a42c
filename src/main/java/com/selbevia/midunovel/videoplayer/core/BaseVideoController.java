/*
 * Base for a playback control overlay: a FrameLayout that hears every player event as a
 * VideoStateListener and can drive playback through the MediaControl handed to it. Each callback
 * here is an empty default, so a subclass overrides only the events it reacts to, builds its
 * children in setupView, and reads mediaControl once setMediaControl has been called.
 */
package com.selbevia.midunovel.videoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseVideoController extends FrameLayout implements VideoStateListener {
    /**
     * Stays null until setMediaControl is called, so subclass constructors cannot rely on it.
     */
    public MediaControl mediaControl;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaControl(MediaControl mediaControl) {
        this.mediaControl = mediaControl;
    }

    /**
     * Subclasses build their child views here; nothing in this class calls it.
     */
    public abstract void setupView();

    @Override
    public void onPrepare() {

    }

    @Override
    public void onPlayError(int code, String message) {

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

    @Override
    public void onProgressChanged2(long currentPosition, long totalPosition) {

    }

    @Override
    public void onVideoUriChanged(Uri playerUri) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onBufferChanged(int bufferSize) {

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
