package com.selbevia.evan.util;

import android.util.SparseArray;

import com.selbevia.midunovel.common.tools.RepeatClickDetector;

/**
 * Counts repeated taps per key: check returns 1 on the tap that completes threshold taps, each
 * within intervalMillis of the last, and 0 otherwise.
 */
public class RateLimiter {

    private static final SparseArray<RepeatClickDetector> detectors = new SparseArray<>();

    public static int check(int key, int threshold, long intervalMillis) {
        RepeatClickDetector detector = detectors.get(key);
        if (detector == null) {
            detector = new RepeatClickDetector(threshold, intervalMillis);
            detectors.put(key, detector);
        }
        final int[] triggered = {0};
        detector.setOnTriggerListener(() -> triggered[0] = 1);
        detector.click();
        return triggered[0];
    }
}
