/*
 * Sends command events straight to upload instead of storing them: the onEvent overloads go
 * directly to postEvent or postBatch, and the save, load and delete hooks do nothing. Threshold 1
 * and period 0 are returned for the inherited uploader. Events whose post fails are passed to the
 * EventSink from openDatabase when it is non-null.
 */
package com.norvarel.platform.datatracker.dispatch;

import android.content.Context;

import com.norvarel.platform.datatracker.CmdTrackEvent;
import com.norvarel.platform.datatracker.EventSink;
import com.norvarel.platform.datatracker.utils.TrackerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CmdInstantTracker extends AbstractEventUploader<CmdTrackEvent> {
    private static final String logTag = CmdInstantTracker.class.getSimpleName();

    /**
     * Static, so the counter runs across all instances; the first thread made is named
     * dataTracker_cmdInstant_1.
     */
    private static final ThreadFactory threadFactory3 = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override public Thread newThread(Runnable r) {
            return new Thread(r, "dataTracker_cmdInstant_" + counter.getAndIncrement());
        }
    };
    private ExecutorService executor;

    public CmdInstantTracker(Context context) {
        // No policy and no sink are given; failed posts reach a sink only through openDatabase.
        super(context, null, null);
        executor = Executors.newSingleThreadExecutor(threadFactory3);
    }

    @Override protected int closeDatabase() {
        return 10;
    }

    @Override protected int getThreshold() {
        return 1;
    }

    @Override protected long getPeriod() {
        return 0;
    }

    @Override protected String getDbName() {
        return TrackerUtils.getInstance().getCmdDbName();
    }

    @Override protected HashMap<String, String> buildHeaders(String userId, String url) {
        return TrackerUtils.buildCmdHeaders(userId, url);
    }

    /**
     * Recreates the single-thread executor if the field is ever null; the constructor normally
     * sets it.
     */
    @Override protected ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(threadFactory3);
        }
        return executor;
    }

    /**
     * Returns true without storing anything, and deleteEvents likewise reports success with
     * nothing to remove.
     */
    @Override protected boolean saveEvent(CmdTrackEvent event) {
        return true;
    }

    @Override protected List<CmdTrackEvent> loadEvents(int num) {
        return null;
    }

    @Override protected boolean deleteEvents(List<CmdTrackEvent> events) {
        return true;
    }

    @Override public void onEvent(CmdTrackEvent event) {
        postEvent(event);
    }

    @Override public void onEvent(Map<String, Object> event) {
        postEvent(CmdTrackEvent.make(event));
    }

    @Override public void onEvent(List<CmdTrackEvent> events) {
        postBatch(events);
    }

    /**
     * Runs the inherited handling first, then forwards only a non-empty list.
     */
    @Override public void onPostFailed(List<CmdTrackEvent> events, Throwable ex) {
        super.onPostFailed(events, ex);
        if (events == null || events.isEmpty()) {
            return;
        }
        EventSink eventSink = openDatabase();
        if (eventSink != null) {
            eventSink.onEvent(events);
        }
    }

    @Override
    protected CmdTrackEvent fromMap(Map<String, Object> event) {
        return CmdTrackEvent.make(event);
    }
}
