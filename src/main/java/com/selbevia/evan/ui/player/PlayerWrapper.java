/*
 * Adapts QkmPlayerView to the Player interface. The constructor configures and builds the view,
 * then installs error and info callbacks that forward events to whichever listeners are set when
 * each event arrives, and it times startup and stalls along the way. Control calls pass straight
 * to the view. Once release() has dropped the view, control calls do nothing and queries return 0
 * or false. start() stamps the time that the first-frame report measures from.
 */
package com.selbevia.evan.ui.player;

import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.PlayerReport;
import com.cydarex.media.player.utils.IQkmPlayer;

/**
 * 对 QkmPlayerView 的轻量封装，提供统一播放控制。
 */
public class PlayerWrapper implements Player {

    private QkmPlayerView playerView;
    private IQkmPlayer.PlayerMode playerMode = IQkmPlayer.PlayerMode.PLAYER_MODE_MP4;
    private IQkmPlayer.AspectRatio aspectRatio = IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT;
    private BufferingListener bufferingListener;
    private StallListener stallListener;
    private StateListener stateListener;
    private StartupListener startupListener;
    /**
     * Holds the last size passed on. Starting at 0 means the first nonzero size triggers a
     * callback, while a repeated 1280x720 event after a 1280x720 one does not.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * -1 marks that no start or stall time has been recorded, and resetTiming puts both fields
     * back to it.
     */
    private long startTimeMillis = -1;
    private long stallStartMillis = -1;
    /**
     * Lets onFirstFrame report once per play. resetTiming clears it in pause() and release(), but
     * stop() does not.
     */
    private boolean firstFrameShown = false;

    public PlayerWrapper(QkmPlayerView view) {
        this.playerView = view;
        playerView.setBufferTime(15)
                  .setPlayerMode(playerMode)
                  .setLooping(false)
                  .setAspectRatio(aspectRatio)
                  .setHardwareDecode(false)
                  .setPlayerTag("evan");
        playerView.setLogLevel(6).setVolume(1.0f).build();
        // Listener fields are read when each event arrives, so listeners set after construction
        // still receive events, and a null listener simply drops them.
        playerView.setOnErrorListener(errCode -> {
            if (stateListener != null) {
                stateListener.onError(errCode);
            }
        });
        playerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {

            @Override
            public void onInfo(int i) {

            }

            @Override
            public void onPrepared() {

            }

            // 首帧渲染，只上报一次
            @Override
            public void onFirstFrame() {
                if (!firstFrameShown) {
                    firstFrameShown = true;
                    // Both reported costs are now minus the time stamped in start(). For example,
                    // a start at 5000 ms and a first frame at 5800 ms gives 800 for each.
                    long now = System.currentTimeMillis();
                    if (startupListener != null) {
                        startupListener.onFirstFrame(now - startTimeMillis, now - startTimeMillis);
                    }
                }
            }

            @Override
            public void onStateChanged(boolean b, int i) {
                if (stateListener != null) {
                    stateListener.onStateChanged(b, i);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
                if (width != videoWidth || height != videoHeight) {
                    videoWidth = width;
                    videoHeight = height;
                    if (bufferingListener != null) {
                        bufferingListener.onVideoSizeChanged(videoWidth, videoHeight);
                    }
                }
            }

            @Override
            public void onBufferingStart(int i) {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingStart();
                }
                // Stamped after the listener is notified; onBufferingEnd measures the stall from
                // this value.
                stallStartMillis = System.currentTimeMillis();
            }

            @Override
            public void onBufferingEnd(int i) {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingEnd();
                }
                if (stallListener != null) {
                    // Only stalls longer than 300 ms are reported. Buffering from 10000 to 10450
                    // ms gives onStall(450), while 10000 to 10200 ms gives nothing, and
                    // onBufferingEnd fires in both cases.
                    long duration = System.currentTimeMillis() - stallStartMillis;
                    if (duration > 300) {
                        stallListener.onStall(duration);
                    }
                }
            }

            @Override
            public void onSeekComplete(int i) {

            }

            @Override
            public void onBufferingUpdate(int i) {

            }

            @Override
            public void onRotationChanged(int i) {

            }

            @Override
            public void onReport(PlayerReport f) {

            }

            @Override
            public void onLoadingChanged(boolean b) {

            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return playerView != null ? playerView.getCurrentPosition() : 0L;
    }

    @Override
    public long getDuration() {
        return playerView != null ? playerView.getDuration() : 0L;
    }

    @Override
    public void seekTo(long position) {
        if (playerView != null) {
            playerView.seekTo(position);
        }
    }

    @Override
    public void start() {
        if (playerView != null) {
            playerView.start();
            // Taken after the view's start() returns, so the measured startup leaves out the time
            // spent inside that call.
            startTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void pause() {
        if (playerView != null) {
            // A plain pause keeps the source and position, so start() resumes. Timing is cleared
            // afterwards, so the next play reports its first frame again.
            playerView.pause();
        }
        // Runs even when the view is already released, so timing is cleared either way.
        resetTiming();
    }

    @Override
    public void release() {
        if (playerView != null) {
            playerView.release();
            // Dropping the reference makes every later control call a no-op and every query return
            // 0 or false, so this wrapper cannot play again.
            playerView = null;
        }
        resetTiming();
    }

    @Override
    public void stop() {
        if (playerView != null) {
            // Unlike pause(), this keeps the timing state, so a first frame already reported is
            // not reported again.
            playerView.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }

    @Override
    public void setDataSource(String path) {
        if (playerView != null) {
            playerView.setVideoPath(path, 0L);
        }
    }

    @Override
    public void setFillParent(boolean fill) {
        setAspectRatio(fill ? IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT : IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);
    }

    @Override
    public void setLooping(boolean looping) {
        if (playerView != null) {
            playerView.setLooping(looping);
        }
    }

    @Override
    public void setBufferingListener(BufferingListener listener) {
        this.bufferingListener = listener;
    }

    @Override
    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setStartupListener(StartupListener listener) {
        this.startupListener = listener;
    }

    private void resetTiming() {
        startTimeMillis = -1;
        stallStartMillis = -1;
        firstFrameShown = false;
    }

    private void setAspectRatio(IQkmPlayer.AspectRatio ratio) {
        // Calls the view only when the mode actually changes. With no view, the stored mode is
        // left unchanged, so a later request is still compared against the old value.
        if (aspectRatio != ratio && playerView != null) {
            playerView.setAspectRatio(ratio);
            aspectRatio = ratio;
        }
    }
}
