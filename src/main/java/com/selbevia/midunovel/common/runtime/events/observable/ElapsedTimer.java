package com.selbevia.midunovel.common.runtime.events.observable;

/**
 * Event source of the time elapsed between start and stop
 */
public class ElapsedTimer implements Source2<Long> {
    private long startTime;
    private Callback<Long> callback;
    /**
     * A non-positive threshold disables filtering; the no-arg constructor uses -1.
     */
    private long threshold;

    /**
     * @param threshold Duration threshold
     */
    public ElapsedTimer(long threshold){
        this.threshold = threshold;
    }

    public ElapsedTimer() {
        this(-1L);
    }

    public void start(){
        startTime = System.currentTimeMillis();
    }

    /**
     * With no subscriber the duration is discarded. Calling it before any start() measures from 0.
     */
    public void stop(){
        long endTime = System.currentTimeMillis();
        if(callback != null) {
                long duration = endTime - startTime;
                // Drops durations below a positive threshold, e.g. threshold 500 drops a 300 ms
                // run.
                if(threshold <= 0 || duration >= threshold) {
                callback.accept(duration);
            }
        }
    }

    /**
     * This timer can and only can subscribe to one listener
     */
    @Override
    public void subscribe(Callback<Long> callback) {
        this.callback = callback;
    }
}
