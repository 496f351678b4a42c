/*
 * Declares a video player engine as abstract operations for subclasses to implement: createPlayer
 * returns the RenderView, prepare takes a Context, PlayerOptions and data source, setSurface binds
 * output, and start, pause, seekTo, stop, reset and release drive playback. The only state held
 * here is the PlayerCallback that subclasses can use to report events.
 */
package com.selbevia.midunovel.videoplayer.base;

import android.content.Context;
import android.view.Surface;

import com.selbevia.midunovel.videoplayer.ijk.RenderView;

public abstract class AbstractPlayer {
    /**
     * Stays null until setCallback is called.
     */
    protected PlayerCallback callback;

    /**
     * 播放器状态回调接口
     */
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化视频播放器
     */
    public abstract RenderView createPlayer(Context context);

    /**
     * 设置播放声音
     */
    public abstract void setVolume(float leftVolume, float rightVolume);

    /**
     * 跳转播发位置
     */
    public abstract void seekTo(long time);

    /**
     * 准备播放视频文件
     */
    public abstract void prepare(Context context, PlayerOptions options, String dataSource);

    /**
     * 设置播放窗口
     */
    public abstract void setSurface(Surface surface);

    /**
     * 保存播放进度
     */
    public abstract void savePosition(String dataSource, long position);

    /**
     * 开始播放
     */
    public abstract void start();

    /**
     * 暂停播放
     */
    public abstract void pause();

    public abstract void stop();

    /**
     * 重置播放状态
     */
    public abstract void reset();
    /**
     * 播放状态
     */
    public abstract boolean isPlaying();

    /**
     * 缓存数据流百分比
     */
    public abstract int getBufferPercentage();

    /**
     * 播放数据源
     */
    public abstract String getDataSource();

    /**
     * 释放播放器资源
     */
    public abstract void release();

    /**
     * 视频时长
     */
    public abstract long getDuration();

    /**
     * 播放进度
     */
    public abstract long getCurrentPosition();
}
