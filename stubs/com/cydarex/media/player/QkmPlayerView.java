/*
 * Stand-in for the video player SDK's view (com.cydarex.media.player.QkmPlayerView, not served).
 * It plays without decoding: it reads the source's duration, size and rotation from its metadata
 * where the platform can (MediaMetadataRetriever; an unknown duration plays like a live stream),
 * keeps the play position on the uptime clock, and reports prepare, first frame, state changes,
 * size, buffering, seeks, completion and errors through the listeners, on the main thread, as a
 * player would. Nothing is drawn but a black surface.
 */
package com.cydarex.media.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydarex.media.player.utils.IQkmPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QkmPlayerView extends FrameLayout {
    private static final ExecutorService metadataLoader = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IQkmPlayer.OnInfoListener infoListener;
    private IQkmPlayer.OnErrorListener errorListener;

    private IQkmPlayer.PlayerMode playerMode = IQkmPlayer.PlayerMode.PLAYER_MODE_MP4;
    private IQkmPlayer.AspectRatio aspectRatio = IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT;
    private String playerTag;
    private String cacheDir;
    private String p2pLibPath;
    private int p2pMode;
    private int bufferTime;
    private int logLevel;
    private int timeoutMs;
    private boolean fastStart;
    private boolean hardwareDecode;
    private boolean looping;
    private boolean muted;
    private float volume = 1.0f;

    private String path;
    private int state = IQkmPlayer.STATE_IDLE;
    private boolean startRequested;
    private boolean firstFrameShown;
    private int loadToken;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long basePosition;
    private long playStartedAt;
    private long playedMs;
    private int seekCount;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onReachedEnd();
        }
    };

    public QkmPlayerView(Context context) {
        this(context, null);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QkmPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    // ---- settings (kept for the playback; chainable) ----

    public QkmPlayerView setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
        return this;
    }

    public QkmPlayerView setPlayerMode(IQkmPlayer.PlayerMode playerMode) {
        this.playerMode = playerMode;
        return this;
    }

    public QkmPlayerView setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public QkmPlayerView setAspectRatio(IQkmPlayer.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
        return this;
    }

    public QkmPlayerView setHardwareDecode(boolean hardwareDecode) {
        this.hardwareDecode = hardwareDecode;
        return this;
    }

    public QkmPlayerView setPlayerTag(String playerTag) {
        this.playerTag = playerTag;
        return this;
    }

    public QkmPlayerView setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public QkmPlayerView setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public QkmPlayerView setFastStart(boolean fastStart) {
        this.fastStart = fastStart;
        return this;
    }

    public QkmPlayerView setP2pLibPath(String p2pLibPath) {
        this.p2pLibPath = p2pLibPath;
        return this;
    }

    public QkmPlayerView setP2pMode(int p2pMode) {
        this.p2pMode = p2pMode;
        return this;
    }

    public QkmPlayerView setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    /** Ends a settings chain; the settings apply from the next source on. */
    public QkmPlayerView build() {
        return this;
    }

    /**
     * In this stub the volume and the mute flag are only stored, since no sound is ever produced,
     * whereas the SDK's player applies them to the audio it plays.
     */
    public QkmPlayerView setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    // ---- playback ----

    public void setVideoPath(String path, long startPosition) {
        setVideoPath(path, 0L, startPosition);
    }

    /** preloadBytes is how much of the source to fetch ahead; the stand-in fetches nothing. */
    public void setVideoPath(String path, long preloadBytes, long startPosition) {
        clearPlayback();
        this.path = path;
        this.basePosition = Math.max(0, startPosition);
        prepare();
    }

    public void start() {
        switch (state) {
            case IQkmPlayer.STATE_IDLE:
                startRequested = true;
                prepare();
                break;
            case IQkmPlayer.STATE_PREPARING:
                startRequested = true;
                break;
            case IQkmPlayer.STATE_COMPLETED:
                basePosition = 0;
                beginPlayback();
                break;
            case IQkmPlayer.STATE_PREPARED:
            case IQkmPlayer.STATE_PAUSED:
                beginPlayback();
                break;
            default:
                break;
        }
    }

    public void pause() {
        startRequested = false;
        if (state == IQkmPlayer.STATE_PLAYING) {
            basePosition = getCurrentPosition();
            playedMs += SystemClock.uptimeMillis() - playStartedAt;
            handler.removeCallbacks(completion);
            // the caller's own pause is not reported back through onStateChanged
            state = IQkmPlayer.STATE_PAUSED;
        }
    }

    /** Stops playback and rewinds; start() prepares the same source again. */
    public void stop() {
        if (state == IQkmPlayer.STATE_IDLE) {
            return;
        }
        pause();
        loadToken++;
        basePosition = 0;
        setState(false, IQkmPlayer.STATE_IDLE);
    }

    /** Drops the source and all playback state; settings and listeners stay. */
    public void reset() {
        clearPlayback();
        path = null;
    }

    /** Like reset, and the listeners are let go. */
    public void release() {
        reset();
        infoListener = null;
        errorListener = null;
    }

    public boolean isPlaying() {
        return state == IQkmPlayer.STATE_PLAYING;
    }

    public void seekTo(long position) {
        if (state == IQkmPlayer.STATE_IDLE || state == IQkmPlayer.STATE_ERROR) {
            return;
        }
        long target = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        boolean playing = state == IQkmPlayer.STATE_PLAYING;
        if (playing) {
            playedMs += SystemClock.uptimeMillis() - playStartedAt;
            playStartedAt = SystemClock.uptimeMillis();
        }
        basePosition = target;
        seekCount++;
        if (infoListener != null) {
            infoListener.onBufferingStart((int) target);
            infoListener.onBufferingEnd((int) target);
            infoListener.onSeekComplete((int) target);
        }
        if (state == IQkmPlayer.STATE_COMPLETED) {
            state = IQkmPlayer.STATE_PAUSED;
        }
        if (playing) {
            scheduleCompletion();
        }
    }

    /** Milliseconds; 0 while unknown (the source is played like a live stream). */
    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (state != IQkmPlayer.STATE_PLAYING) {
            return basePosition;
        }
        long position = basePosition + SystemClock.uptimeMillis() - playStartedAt;
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public int getPlayState() {
        return state;
    }

    // ---- internals ----

    private void clearPlayback() {
        loadToken++;
        handler.removeCallbacks(completion);
        state = IQkmPlayer.STATE_IDLE;
        startRequested = false;
        firstFrameShown = false;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        basePosition = 0;
        playedMs = 0;
        seekCount = 0;
    }

    private void prepare() {
        if (TextUtils.isEmpty(path)) {
            fail(IQkmPlayer.ERROR_NO_SOURCE);
            return;
        }
        state = IQkmPlayer.STATE_PREPARING;
        if (infoListener != null) {
            infoListener.onLoadingChanged(true);
        }
        final int token = ++loadToken;
        final String source = path;
        metadataLoader.execute(new Runnable() {
            @Override
            public void run() {
                final long[] meta = readMetadata(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == loadToken) {
                            onPrepared(meta);
                        }
                    }
                });
            }
        });
    }

    /** {duration, width, height, rotation}, zeros where unknown; null for a missing local file. */
    private static long[] readMetadata(String source) {
        boolean local = source.startsWith("/") || source.startsWith("file:");
        if (local && !new File(source.startsWith("file:") ? source.substring(5) : source).exists()) {
            return null;
        }
        long[] meta = new long[4];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (local) {
                retriever.setDataSource(source.startsWith("file:") ? source.substring(5) : source);
            } else {
                retriever.setDataSource(source, new HashMap<String, String>());
            }
            meta[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            meta[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            meta[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            meta[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            // metadata not readable: played with unknown duration and size
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
        return meta;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onPrepared(long[] meta) {
        if (meta == null) {
            fail(IQkmPlayer.ERROR_SOURCE_NOT_FOUND);
            return;
        }
        duration = meta[0];
        videoWidth = (int) meta[1];
        videoHeight = (int) meta[2];
        if (duration > 0 && basePosition > duration) {
            basePosition = duration;
        }
        state = IQkmPlayer.STATE_PREPARED;
        if (infoListener != null) {
            infoListener.onPrepared();
            if (videoWidth > 0 && videoHeight > 0) {
                infoListener.onVideoSizeChanged(videoWidth, videoHeight, 1, 1);
            }
            if (meta[3] != 0) {
                infoListener.onRotationChanged((int) meta[3]);
            }
            infoListener.onBufferingUpdate(100);
            infoListener.onLoadingChanged(false);
        }
        if (startRequested) {
            startRequested = false;
            beginPlayback();
        }
    }

    private void beginPlayback() {
        playStartedAt = SystemClock.uptimeMillis();
        setState(true, IQkmPlayer.STATE_PLAYING);
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (infoListener != null) {
                infoListener.onFirstFrame();
            }
        }
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void onReachedEnd() {
        if (state != IQkmPlayer.STATE_PLAYING) {
            return;
        }
        playedMs += SystemClock.uptimeMillis() - playStartedAt;
        if (looping) {
            basePosition = 0;
            playStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        basePosition = duration;
        setState(false, IQkmPlayer.STATE_COMPLETED);
        if (infoListener != null) {
            infoListener.onReport(new PlayerReport(path, duration, playedMs, seekCount, true));
        }
    }

    private void setState(boolean playing, int newState) {
        state = newState;
        if (infoListener != null) {
            infoListener.onStateChanged(playing, newState);
        }
    }

    private void fail(int code) {
        handler.removeCallbacks(completion);
        state = IQkmPlayer.STATE_ERROR;
        if (infoListener != null) {
            infoListener.onLoadingChanged(false);
        }
        if (errorListener != null) {
            errorListener.onError(code);
        }
    }
}
