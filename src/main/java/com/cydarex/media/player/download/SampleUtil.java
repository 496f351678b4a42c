package com.cydarex.media.player.download;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Report sampling: each key is drawn once per process, so all reports under one key are either
 * sent or skipped together.
 */
public class SampleUtil {
    private static final Map<String, Boolean> decisions = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** True for about percent out of 100 keys. */
    public static synchronized boolean shouldSample(String key, int percent) {
        Boolean sampled = decisions.get(key);
        if (sampled == null) {
            sampled = random.nextInt(100) < percent;
            decisions.put(key, sampled);
        }
        return sampled;
    }
}
