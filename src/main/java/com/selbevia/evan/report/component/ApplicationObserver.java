/*
 * Measures how long the whole app process stays in the foreground. The start event stamps the
 * monotonic clock, and the stop event turns the elapsed time into whole seconds and sends it
 * through the report service.
 */
package com.selbevia.evan.report.component;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.SystemClock;
import android.util.Log;

import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.report.ReportService;

import java.util.HashMap;

public class ApplicationObserver implements LifecycleObserver {

    private long foregroundTime = 0;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        Log.d("--00--", "onForeground!");
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // interval cannot go negative if the user changes the time.
        foregroundTime = SystemClock.elapsedRealtime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        Log.d("--00--", "onBackground!");
        reportForegroundDuration();
    }

    private void reportForegroundDuration() {
        if (foregroundTime != 0) {
            // Integer division drops the remainder, so 2999 ms becomes 2 and any stay under one
            // second becomes 0 and is not sent.
            long duration = (SystemClock.elapsedRealtime() - foregroundTime) / 1000;
            int time = (int) duration;
            if (time != 0) {
                //后台运行了
                HashMap<String, Object> params = new HashMap<>();
                params.put("uTime", String.valueOf(time));
                ServiceManager.getInstance()
                        .getService(ReportService.class)
                        .report("1000", params);
                Log.d("--00--", "app时长：" + time);
            }
        }
    }
}
