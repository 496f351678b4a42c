/*
 * Drives playback through a QkRenderView that is both the player and its view. prepare builds and
 * configures it, createPlayer returns that same instance, and savePosition sets the source with a
 * start position and begins playing. The view reports events through the listener methods, and
 * each one is passed on to the inherited callback only when a callback is set. Size events are
 * de-duplicated against videoWidth and videoHeight, which release and reset clear. Before prepare,
 * renderView is null, so the controls do nothing and the getters return zero or false.
 */
package com.selbevia.midunovel.videoplayer.qk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.norvarel.framework.core.service.ServiceLocator;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.videoplayer.IP2POnlineService;
import com.selbevia.midunovel.videoplayer.base.AbstractPlayer;
import com.selbevia.midunovel.videoplayer.base.PlayerOptions;
import com.selbevia.midunovel.videoplayer.ijk.RenderView;
import com.cydarex.media.player.PlayerReport;
import com.cydarex.media.player.utils.IQkmPlayer;

public class QkVideoPlayer extends AbstractPlayer implements IQkmPlayer.OnErrorListener, IQkmPlayer.OnInfoListener {

    private QkRenderView renderView;
    private String dataUrl;


    @Override
    public void prepare(Context context, PlayerOptions options, String dataSource) {
        // prepare must run before createPlayer, which otherwise returns null.
        renderView = new QkRenderView(context);
        renderView.setPlayerTag(dataSource);
        renderView.setFastStart(options.enableFastStart);
        renderView.setBufferTime(options.bufferDurationMs);
        renderView.setLogLevel(options.enableSubtitle ? 3 : 88);
        renderView.setLooping(false);
        configureP2p(options.enableAccurateSeek, options.enableSoftwareDecode);
        renderView.setHardwareDecode(options.enableMediaCodec);
        renderView.setTimeout(options.timeoutMs);
        renderView.build();
        renderView.setOnInfoListener(this);
        renderView.setOnErrorListener(this);
        renderView.setCacheDir(context.getCacheDir().toString());
    }

    /**
     * The path is looked up only when enableAccurateSeek is set. A failing lookup is logged and
     * treated like an empty path, so prepare still completes through the setP2pMode(0) branch.
     */
    private void configureP2p(boolean enableAccurateSeek, boolean enableSoftwareDecode) {
        // filePath stays null unless enableAccurateSeek is set and the lookup succeeds.
        String filePath = null;
        // Catching Throwable means a missing service or a failing lookup cannot abort prepare.
        try {
            if (enableAccurateSeek) {
                filePath = ServiceLocator.get(IP2POnlineService.class).getP2pPath();
            }
        } catch (Throwable throwable) {
            LogUtils.error(getClass().getSimpleName(), throwable);
        }
        // Example: with enableAccurateSeek set but a null or empty path, the view gets mode 0.
        if (enableAccurateSeek && !TextUtils.isEmpty(filePath)) {
            renderView.setP2pLibPath(filePath);
            renderView.setP2pMode(1);
        } else {
            renderView.setP2pMode(0);
        }
    }

    @Override
    public RenderView createPlayer(Context context) {
        return renderView;
    }

    @Override
    public void savePosition(String dataSource, long postion) {
        if (renderView != null) {
            // dataUrl is set only here, so getDataSource returns null until savePosition has run.
            dataUrl = dataSource;
            // The position goes in as the third argument, and start follows at once, so playback
            // begins from it without a separate seek.
            renderView.setVideoPath(dataSource, 0L, postion);
            renderView.start();
        }
    }

    @Override
    public void start() {
        if (renderView != null) {
            renderView.start();
        }
    }

    @Override
    public void pause() {
        if (renderView != null) {
            renderView.pause();
        }
    }

    @Override
    public void stop() {
        if (renderView != null) {
            renderView.stop();
        }
    }

    @Override
    public void release() {
        if (renderView != null) {
            renderView.release();
        }
        // Clearing the stored size makes the next size event go to the callback, even when the
        // size matches the previous video.
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public boolean isPlaying() {
        return renderView != null && renderView.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (renderView != null) {
            renderView.seekTo(time);
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    @Override
    public void reset() {
        if (renderView != null) {
            renderView.reset();
        }
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public long getDuration() {
        return renderView != null ? renderView.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return renderView != null ? renderView.getCurrentPosition() : 0;
    }

    @Override
    public String getDataSource() {
        return dataUrl;
    }

    @Override
    public int getBufferPercentage() {
        // The value is the last one received by onBufferingUpdate.
        return renderView != null ? bufferPercentage : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        // do nothing
    }

    @Override
    public void setVolume(float v1, float v2) {
        if (renderView != null) {
            // Only the first volume argument reaches the view; v2 is ignored.
            renderView.setVolume(v1);
        }
    }

    /**
     * The last size passed to onVideoSizeChanged, used to drop repeated events.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    public void onInfo(int i) {
        // An info code is no size; sizes come through onVideoSizeChanged.
    }

    @Override
    public void onPrepared() {
        if (callback != null) {
            callback.onPrepared();
        }
    }

    @Override
    public void onFirstFrame() {
        if (callback != null) {
            // The first rendered frame, not onPrepared, is what reports a start to the callback.
            callback.onStart();
        }
    }

    @Override
    public void onBufferingStart(int i) {
        if (callback != null) {
            callback.onBufferingChanged(true);
        }
    }

    @Override
    public void onBufferingEnd(int i) {
        if (callback != null) {
            callback.onBufferingChanged(false);
        }
    }

    @Override
    public void onSeekComplete(int i) {
        if (callback != null) {
            callback.onStop();
        }
    }

    @Override
    public void onBufferingUpdate(int i) {
        bufferPercentage = i;
    }

    private int bufferPercentage;
    private int rotation;

    @Override
    public void onRotationChanged(int i) {
        rotation = i;
    }

    @Override
    public void onStateChanged(boolean b, int i) {
        // Only the completed state is forwarded; every other state change is dropped.
        if (callback != null && i == IQkmPlayer.STATE_COMPLETED) {
            callback.onComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        // Example: two events of 1280x720 in a row forward only the first. With no callback, the
        // fields are not updated, so that size is still reported once a callback is set.
        if (callback != null && ((videoWidth != width) || (videoHeight != height))) {
            videoWidth = width;
            videoHeight = height;
            callback.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onReport(PlayerReport data) {

    }

    @Override
    public void onLoadingChanged(boolean b) {
        if (callback != null) {
            // Loading changes go through the same callback as buffering start and end.
            callback.onBufferingChanged(b);
        }
    }

    @Override
    public void onError(int i) {
        if (callback != null) {
            // Only the error code is forwarded; no message text is given.
            callback.onError(i, "");
        }
    }

}
