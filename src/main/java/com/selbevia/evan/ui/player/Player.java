/*
 * Defines a playback contract that hides the concrete player. Callers set a source, drive playback
 * and query position through plain calls. They learn about state, errors, startup time, buffering
 * and stalls through listener interfaces. PlayerWrapper implements it on top of QkmPlayerView.
 */
package com.selbevia.evan.ui.player;

/**
 * 视频播放抽象接口。
 */
public interface Player {

    /**
     * 开始播放。
     */
    void start();

    /**
     * 暂停/停止当前播放。
     */
    void pause();

    /**
     * 释放播放器及相关资源。
     */
    void release();

    /**
     * 停止（不释放播放器实例）。
     */
    void stop();

    /**
     * 是否正在播放。
     */
    boolean isPlaying();

    /**
     * 设置数据源地址。
     */
    void setDataSource(String path);

    /**
     * 设置视频是否铺满目标区域。
     */
    void setFillParent(boolean fill);

    /**
     * 设置是否循环播放。
     */
    void setLooping(boolean looping);

    /**
     * 获取视频总时长。
     */
    long getDuration();

    /**
     * 获取当前播放位置。
     */
    long getCurrentPosition();

    /**
     * 跳转到指定位置。
     */
    void seekTo(long positionMs);

    /**
     * 缓冲相关回调。
     */
    void setBufferingListener(BufferingListener listener);

    /**
     * 卡顿回调，卡顿超过 300ms 时触发。
     */
    interface StallListener {
        void onStall(long durationMs);
    }

    /**
     * 状态变更回调。
     */
    void setStateListener(StateListener listener);

    /**
     * 首帧渲染回调。
     */
    void setStartupListener(StartupListener listener);

    /**
     * 播放状态回调。
     */
    interface StateListener {
        void onStateChanged(boolean playing, int state);
        void onError(int errorCode);
    }

    /**
     * 首帧渲染回调。
     */
    interface StartupListener {
        /**
         * PlayerWrapper passes the same value in both arguments: the milliseconds from its start()
         * call to the first rendered frame.
         */
        void onFirstFrame(long startupCost, long firstFrameCost);
    }

    interface BufferingListener {
        void onBufferingStart();
        void onBufferingEnd();
        /**
         * Size changes arrive through the buffering listener. PlayerWrapper calls it only when the
         * width or height differs from the last ones it reported.
         */
        void onVideoSizeChanged(int width, int height);
    }
}
