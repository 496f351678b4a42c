/*
 * Holds playback settings as public fields, and its constructors are private, so instances come
 * from Builder. Builder keeps one working instance with autoPlay set to true and enablePreload set
 * to false; every other field keeps its declared default. Each build() call copies that instance
 * through the copy constructor, so each built object is separate from the builder and from other
 * built objects.
 */
package com.selbevia.midunovel.videoplayer.base;

public class PlayerOptions {
    public boolean enableMediaCodec;
    public boolean enableOpenSles;
    public boolean enableSurfaceTexture;
    public boolean autoPlay;
    public boolean enableHardwareDecode;
    public boolean enableAccurateSeek;
    public boolean enableSoftwareDecode;
    public boolean enableFastStart = false;
    /**
     * A boxed Boolean, unlike the other flags, so it can hold null if null is assigned.
     */
    public Boolean enableLooping = false;
    public int retryCount = 0;
    public AbstractPlayer mediaSource = null;
    public boolean enableAutoRetry = true;
    public int timeoutMs = 5000;
    public boolean enableCache = true;
    public boolean enablePreload;
    public int bufferDurationMs;
    public boolean enableLowLatency;
    public boolean enableSubtitle;


    private PlayerOptions() {
    }

    /**
     * Copies all eighteen fields; a newly added field must also be copied here, or build() leaves
     * it at its default. mediaSource is copied by reference, so copies share one player object.
     */
    private PlayerOptions(PlayerOptions playerOptions) {
        this.enableMediaCodec = playerOptions.enableMediaCodec;
        this.enableOpenSles = playerOptions.enableOpenSles;
        this.enableSurfaceTexture = playerOptions.enableSurfaceTexture;
        this.mediaSource = playerOptions.mediaSource;
        this.autoPlay = playerOptions.autoPlay;
        this.enableHardwareDecode = playerOptions.enableHardwareDecode;
        this.enableAccurateSeek = playerOptions.enableAccurateSeek;
        this.enableSoftwareDecode = playerOptions.enableSoftwareDecode;
        this.enableLooping = playerOptions.enableLooping;
        this.retryCount = playerOptions.retryCount;
        this.enableLowLatency = playerOptions.enableLowLatency;
        this.bufferDurationMs = playerOptions.bufferDurationMs;
        this.enableSubtitle = playerOptions.enableSubtitle;
        this.enableAutoRetry = playerOptions.enableAutoRetry;
        this.enablePreload = playerOptions.enablePreload;
        this.enableFastStart = playerOptions.enableFastStart;
        this.timeoutMs = playerOptions.timeoutMs;
        this.enableCache = playerOptions.enableCache;
    }

    public static class Builder {
        private PlayerOptions options;

        public Builder() {
            options = new PlayerOptions();
            options.autoPlay = true;
            options.enablePreload = false;
        }

        /**
         * Returns a fresh copy on each call.
         */
        public PlayerOptions build() {
            return new PlayerOptions(options);
        }
    }
}
