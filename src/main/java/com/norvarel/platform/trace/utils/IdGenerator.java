/*
 * Builds unique-looking log ids by hashing a counter, two wall-clock reads, an uptime reading and
 * a random int with MD5Utils.
 */
package com.norvarel.platform.trace.utils;

import android.os.Build;
import android.os.SystemClock;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {
    private static final Random sRandom = new Random(System.currentTimeMillis());
    private static final AtomicLong sCounter = new AtomicLong(0);

    public static synchronized String generateId() {
        long t1 = System.currentTimeMillis();
        long t2 = System.currentTimeMillis();
        // Nanosecond uptime where API 17 or later offers it, otherwise milliseconds.
        long t3 = Build.VERSION.SDK_INT >= 17 ? SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
        int t4 = sRandom.nextInt();
        // The counter keeps ids within one process distinct even when every other part matches.
        return MD5Utils.md5(sCounter.getAndIncrement() + "|" + t1 + "|" + t2 + "|" + t3 + "|" + t4);
    }
}
