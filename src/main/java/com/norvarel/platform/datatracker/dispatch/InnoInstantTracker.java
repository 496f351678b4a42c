/*
 * Uploads inno events right away, with no local storage. Every onEvent overload goes straight to
 * postEvent or postBatch. saveEvent and deleteEvents report success without doing anything, and
 * loadEvents returns null. When a post fails, the failed events go to the EventSink returned by
 * openDatabase(). TrackerManager sets that sink to the default InnoDelayTracker when none is
 * present.
 */
package com.norvarel.platform.datatracker.dispatch;

import android.content.Context;

import com.norvarel.platform.datatracker.EventSink;
import com.norvarel.platform.datatracker.InnoTrackEvent;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.utils.TrackerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class InnoInstantTracker extends AbstractEventUploader<InnoTrackEvent> {

    private static final String TAG = InnoInstantTracker.class.getSimpleName();
    private ExecutorService executor;

    /**
     * Static, so all instances share one counter and thread names keep increasing across
     * instances.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "dataTracker_innoInstant_" + threadCounter.getAndIncrement());
        }
    };

    public InnoInstantTracker(Context context) {
        super(context, null, null);
        // A single-thread executor runs submitted tasks one at a time, in the order they were
        // submitted.
        executor = Executors.newSingleThreadExecutor(threadFactory);
    }

    @Override
    protected int closeDatabase() {
        return 10;
    }

    @Override
    protected int getThreshold() {
        return 1;
    }

    @Override
    protected long getPeriod() {
        return 0;
    }

    @Override
    protected String getDbName() {
        return TrackerUtils.getInstance().getInnoDbName();
    }

    @Override
    protected HashMap<String, String> buildHeaders(String appId, String secret) {
        return TrackerUtils.buildInnoHeaders(appId, secret);
    }

    @Override
    protected ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(threadFactory);
        }
        return executor;
    }

    @Override
    protected InnoTrackEvent fromMap(Map map) {
        return createInnoEvent(map);
    }

    @Override
    public void onEvent(Map trackData) {
        postEvent(InnoTrackEvent.make(trackData));
    }

    @Override
    public void onEvent(InnoTrackEvent event) {
        postEvent(event);
    }

    @Override
    public void onEvent(List events) {
        postBatch(events);
    }

    @Override
    protected boolean saveEvent(InnoTrackEvent event) {
        return true;
    }

    @Override
    protected List<InnoTrackEvent> loadEvents(int batchSize) {
        return null;
    }

    @Override
    protected boolean deleteEvents(List events) {
        return true;
    }

    protected InnoTrackEvent createInnoEvent(Map trackData) {
        return InnoTrackEvent.make(trackData);
    }

    @Override
    public void onPostFailed(List events, Throwable throwable) {
        super.onPostFailed(events, throwable);
        if (events == null || events.isEmpty()) return;
        EventSink mListener = openDatabase();
        if (mListener != null) {
            mListener.onEvent(events);
        }
    }
}
