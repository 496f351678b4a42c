/*
 * Keeps track of whether the app is in the foreground by counting started minus stopped
 * activities. On the first start seen and on each move to the background, stored success counts
 * are read, cleared and sent to the reporter on a TaskExecutor thread.
 */
package com.norvarel.qu.open.monitor;

import android.app.Activity;
import android.text.TextUtils;

import com.norvarel.framework.core.thread.TaskExecutor;

import java.util.Map;

class BlankPageReportLCOccasion extends BlankPageReportLCAdapter {

    private static BlankPageReportLCOccasion INSTANCE;

    private enum State {
        FOREGROUND,
        BACKGROUND
    }

    private State current;

    private int showCount;

    /**
     * Lazily created singleton, guarded by the class lock.
     */
    public static synchronized BlankPageReportLCOccasion ins() {
        if (INSTANCE == null) {
            INSTANCE = new BlankPageReportLCOccasion();
        }
        return INSTANCE;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        showCount++;
        // The first start seen by this object is treated as a cold start.
        if (current == null) {
            current = State.FOREGROUND;
            invokeColdStart(activity);
        } else if (current == State.BACKGROUND && showCount > 0) {
            current = State.FOREGROUND;
            invokeMoveForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        showCount--;
        // For example: A starts (1), B starts before A stops (2), A stops (1) and the app stays
        // foreground, then B stops (0) and the counts are reported.
        if (current == State.FOREGROUND && showCount <= 0) {
            current = State.BACKGROUND;
            invokeMoveBackground(activity);
        }
    }

    private void invokeColdStart(Activity activity) {
        reportWebPageNotBlank(activity);
    }

    private void reportWebPageNotBlank(Activity activity) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // KVStorage reads and clears under one lock, so each stored count is sent once.
                Map<String, Long> allUrlCountMap = KVStorage.getAllSuccessLoadCountAndRemove();
                for (String key : allUrlCountMap.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        KVStorage.CountKey wrapUrl = KVStorage.unWrapUrl(key);
                        // Keys that restore to null are skipped.
                        if (wrapUrl != null) {
                            BlankPageReporter.reportSuccess(wrapUrl.url, wrapUrl.viewType, wrapUrl.strategy, allUrlCountMap.get(key));
                        }
                    }
                }
            }
        });
    }

    /**
     * Returning to the foreground reports nothing.
     */
    private void invokeMoveForeground(Activity activity) {
    }

    private void invokeMoveBackground(Activity activity) {
        reportWebPageNotBlank(activity);
    }
}
