/*
 * Plays a uri in a newly built QkVideoPlayer whose render view sits under the controller in this
 * layout, and relays the player's callbacks to a VideoStateListener, which becomes the controller
 * once setVideoController runs. setPlayUriAt releases any earlier player before building the next,
 * release tears it down, and start rebuilds it from the kept uri. Pause stores the position in
 * PositionCache under the player's data source and completion removes it, while a ticker polls
 * progress once a second.
 */
package com.selbevia.midunovel.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydarex.media.player.utils.IQkmPlayer;
import com.selbevia.midunovel.videoplayer.base.AbstractPlayer;
import com.selbevia.midunovel.videoplayer.base.PlayerCallback;
import com.selbevia.midunovel.videoplayer.base.PlayerOptions;
import com.selbevia.midunovel.videoplayer.core.BaseVideoController;
import com.selbevia.midunovel.videoplayer.core.MediaControl;
import com.selbevia.midunovel.videoplayer.core.MediaIntercept;
import com.selbevia.midunovel.videoplayer.core.VideoStateAdapter;
import com.selbevia.midunovel.videoplayer.core.VideoStateListener;
import com.selbevia.midunovel.videoplayer.ijk.RenderView;
import com.selbevia.midunovel.videoplayer.qk.QkVideoPlayer;
import com.selbevia.midunovel.videoplayer.util.PositionCache;
import com.selbevia.midunovel.videoplayer.util.UriUtils;

/**
 * Holds a QkVideoPlayer's render view with a BaseVideoController over it, serves the controller as
 * its MediaControl and reports the player's events to it. Full screen is the activity turned to
 * landscape, as VideoController reads it, so the context must be an Activity. A paused position is
 * kept in PositionCache, where setPlayUri resumes the clip; a finished clip starts over.
 */
public class QkVideoView extends FrameLayout implements MediaControl {
    private AbstractPlayer player;
    private RenderView renderView;
    private Uri playUri;
    private MediaIntercept mediaIntercept;
    /**
     * Starts as a VideoStateAdapter, so every listener call below works before a controller has
     * been set.
     */
    private VideoStateListener listener = new VideoStateAdapter();

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The controller lies over the video and drives this view.
     */
    public void setVideoController(BaseVideoController controller) {
        listener = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setMediaControl(this);
        controller.setupView();
    }

    @Override
    public void setPlayUri(Uri uri) {
        // Looks up the cached position by the uri's resolved path and plays from there.
        setPlayUriAt(uri, PositionCache.getPosition(UriUtils.resolvePath(uri)));
    }

    /**
     * Drops the current player and plays uri from seekMilliSecond with a new one.
     */
    @Override
    public void setPlayUriAt(Uri uri, Long seekMilliSecond) {
        // An intercepted uri leaves the current player, render view and playUri as they are.
        if (mediaIntercept != null && mediaIntercept.shouldInterceptUri(uri)) {
            return;
        }
        // Releasing first removes the old ticker and render view before the new player's are
        // added.
        release();
        playUri = uri;
        String path = UriUtils.resolvePath(uri);
        player = new QkVideoPlayer();
        player.setCallback(playerCallback);
        player.prepare(getContext(), new PlayerOptions.Builder().build(), path);
        renderView = player.createPlayer(getContext());
        // Index 0 places the render view beneath the controller added by setVideoController, so
        // the controls stay on top.
        addView(renderView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.savePosition(path, seekMilliSecond);
        // Starts the progress ticker; release removes it again.
        postDelayed(progressTicker, 1000);
    }

    @Override
    public Uri getPlayUri() {
        return playUri;
    }

    /**
     * After release the kept uri is played again.
     */
    @Override
    public void start() {
        // With no player, start goes through setPlayUri, resuming at the cached position, and
        // returns without calling listener.onResume.
        if (player == null) {
            if (playUri != null) {
                setPlayUri(playUri);
            }
            return;
        }
        player.start();
        listener.onResume();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            // The position is stored under the player's data source, the key onComplete removes.
            PositionCache.savePosition(player.getDataSource(), player.getCurrentPosition());
            listener.onPause();
        }
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void release() {
        // The ticker is removed even when no player exists, so it stops polling before the player
        // goes away.
        removeCallbacks(progressTicker);
        if (player != null) {
            player.release();
            removeView(renderView.getView());
            // With player null, isPlaying returns false and the duration, position and buffer
            // queries return 0 until a new uri is set.
            player = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferPercentage() : 0;
    }

    @Override
    public void setMediaIntercept(MediaIntercept mediaIntercept) {
        this.mediaIntercept = mediaIntercept;
    }

    @Override
    public boolean isFullScreen() {
        // Only the requested orientation counts, so a landscape screen with an unspecified request
        // reads as not full screen; a non-Activity context throws ClassCastException.
        int orientation = ((Activity) getContext()).getRequestedOrientation();
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        ((Activity) getContext()).setRequestedOrientation(isFullScreen()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // isFullScreen is read again after the request, so the listener gets the orientation just
        // requested.
        listener.onFullScreenChanged(isFullScreen());
    }

    /**
     * The player reports no progress of its own, so it is read every second while it plays.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                listener.onProgressChanged2(getCurrentPosition(), getDuration());
            }
            // Reposts itself whether or not the player is playing, so it keeps running until
            // release removes it.
            postDelayed(this, 1000);
        }
    };

    private final PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void onPrepared() {
            listener.onPrepare();
        }

        /**
         * Buffering stops the play time and its end starts it again, as PlayTimeTracker counts.
         */
        @Override
        public void onBufferingChanged(boolean isBuffering) {
            // The start of buffering reports the current buffer percentage; its end reports
            // playing or paused, taken from isPlaying at that moment.
            if (isBuffering) {
                listener.onBufferChanged(getBufferPercentage());
            } else {
                listener.onPlayerStateChanged(isPlaying() ? IQkmPlayer.STATE_PLAYING : IQkmPlayer.STATE_PAUSED);
            }
        }

        @Override
        public void onBufferUpdate(int percent) {
            listener.onBufferChanged(percent);
        }

        @Override
        public void onProgress(int percent) {
            listener.onProgressChanged2(getCurrentPosition(), getDuration());
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            renderView.setVideoSize(width, height);
            listener.onVideoSizeChanged(width, height);
        }

        @Override
        public void onStart() {
            listener.onPlay();
        }

        @Override
        public void onStop() {
            listener.onStop();
        }

        /**
         * An error the MediaIntercept takes is not shown.
         */
        @Override
        public boolean onError(int errorCode, String message) {
            if (mediaIntercept == null || !mediaIntercept.shouldIntercept(errorCode)) {
                listener.onPlayError(errorCode, message);
            }
            // Returns true whether the error was shown or intercepted.
            return true;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            // Goes through onVideoSizeChanged, so the render view is resized as well.
            onVideoSizeChanged(width, height);
        }

        @Override
        public void onComplete() {
            // Removed before the listener is told, so the next setPlayUri of this clip finds no
            // position and starts from the beginning.
            PositionCache.removePosition(player.getDataSource());
            listener.onComplete();
        }
    };
}
