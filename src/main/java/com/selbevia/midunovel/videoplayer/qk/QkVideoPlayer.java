package com.selbevia.midunovel.videoplayer.qk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.norvarel.framework.core.service.c;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.videoplayer.IP2POnlineService;
import com.selbevia.midunovel.videoplayer.base.AbstractPlayer;
import com.selbevia.midunovel.videoplayer.base.PlayerOptions;
import com.selbevia.midunovel.videoplayer.ijk.RenderView;
import com.cydarex.media.player.f;
import com.cydarex.media.player.utils.IQkmPlayer;

/**
 * Registers itself as info and error listener on the render view and forwards those events to
 * callback, each guarded against a null callback.
 */
public class QkVideoPlayer extends AbstractPlayer implements IQkmPlayer.b, IQkmPlayer.c {

    private QkRenderView renderView;
    private String dataUrl;


    /**
     * Each call builds a new render view. The other methods check renderView for null because they
     * can run before prepare.
     */
    @Override
    public void prepare(Context context, PlayerOptions options, String dataSource) {
        renderView = new QkRenderView(context);
        renderView.a(dataSource);
        renderView.a(options.enableFastStart);
        renderView.a(options.bufferDurationMs);
        renderView.c(options.enableSubtitle ? 3 : 88);
        renderView.b(false);
        // Must run after renderView is assigned, since it configures that view.
        configureP2p(options.enableAccurateSeek, options.enableSoftwareDecode);
        renderView.c(options.enableMediaCodec);
        renderView.d(options.timeoutMs);
        renderView.a();
        renderView.setOnInfoListener(this);
        renderView.setOnErrorListener(this);
        renderView.c(context.getCacheDir().toString());
    }

    /**
     * The path is looked up only when enableAccurateSeek is set. A failing lookup is logged and
     * treated like an empty path, so prepare still completes through the b(0) branch.
     */
    private void configureP2p(boolean enableAccurateSeek, boolean enableSoftwareDecode) {
        String filePath = null;
        try {
            if (enableAccurateSeek) {
                filePath = c.a(IP2POnlineService.class).getP2pPath();
            }
        } catch (Throwable throwable) {
            LogUtils.error(getClass().getSimpleName(), throwable);
        }
        if (enableAccurateSeek && !TextUtils.isEmpty(filePath)) {
            renderView.b(filePath);
            renderView.b(1);
        } else {
            renderView.b(0);
        }
    }

    /**
     * Returns null until prepare has run.
     */
    @Override
    public RenderView createPlayer(Context context) {
        return renderView;
    }

    @Override
    public void savePosition(String dataSource, long postion) {
        if (renderView != null) {
            // dataUrl is set only here, so getDataSource returns null until savePosition has been
            // called.
            dataUrl = dataSource;
            renderView.a(dataSource, 0L, postion);
            // Same call that start() makes after the source is set.
            renderView.c();
        }
    }

    @Override
    public void start() {
        if (renderView != null) {
            renderView.c();
        }
    }

    @Override
    public void pause() {
        if (renderView != null) {
            renderView.f();
        }
    }

    @Override
    public void stop() {
        if (renderView != null) {
            renderView.f();
        }
    }

    @Override
    public void release() {
        if (renderView != null) {
            renderView.d();
        }
        // Clearing the cached size lets the first size event of the next video be reported even
        // when its size matches the last one.
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public boolean isPlaying() {
        return renderView != null && renderView.n();
    }

    @Override
    public void seekTo(long time) {
        if (renderView != null) {
            renderView.a(time);
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    @Override
    public void reset() {
        if (renderView != null) {
            renderView.e();
        }
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public long getDuration() {
        return renderView != null ? renderView.p() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return renderView != null ? renderView.o() : 0;
    }

    @Override
    public String getDataSource() {
        return dataUrl;
    }

    @Override
    public int getBufferPercentage() {
        return renderView != null ? rotation : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        // do nothing
    }

    @Override
    public void setVolume(float v1, float v2) {
        if (renderView != null) {
            renderView.a(v1);
        }
    }

    /**
     * The last size passed to onVideoSizeUpdated, used to drop repeated events.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    public void a_(int i) {
        if (callback != null) {
            callback.onVideoSizeChanged(i, 1);
        }
    }

    @Override
    public void a() {
        if (callback != null) {
            callback.onPlay();
        }
    }

    @Override
    public void b() {
        if (callback != null) {
            callback.onLoading();
        }
    }

    @Override
    public void b(int i) {
        if (callback != null) {
            callback.onInfo(i);
        }
    }

    @Override
    public void c(int i) {
        if (callback != null) {
            callback.onBufferChanged(i);
        }
    }

    @Override
    public void d(int i) {
        if (callback != null) {
            callback.onStop();
        }
    }

    @Override
    public void e(int i) {
    }

    private int rotation;

    @Override
    public void f(int i) {
        rotation = i;
    }

    @Override
    public void a(boolean b, int i) {
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public void a(int i, int i1, int i2, int i3) {
        // Fires only when width or height differs from the cached pair. While callback is null the
        // cache is not updated, so the first event after a callback is set is still reported.
        if (callback != null && ((videoWidth != i) || (videoHeight != i1))) {
            videoWidth = i;
            videoHeight = i1;
            callback.onVideoSizeUpdated(i, i1);
        }
    }

    @Override
    public void a(f data) {

    }

    @Override
    public void a(boolean b) {
        if (callback != null) {
            callback.onLockChanged(b);
        }
    }

    /**
     * Errors reach callback with the code only; the message is always empty.
     */
    @Override
    public void a(int i) {
        if (callback != null) {
            callback.onPlayError(i, "");
        }
    }

}
