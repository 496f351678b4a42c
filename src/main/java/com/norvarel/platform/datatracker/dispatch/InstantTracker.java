/*
 * Uploads general track events right away, with no local storage. It uses the plain database name
 * and headers from TrackerUtils. Each onEvent overload posts directly, and saveEvent, loadEvents
 * and deleteEvents do no storage work. After the base handling of a failed post, a non-empty
 * failed list is handed to the EventSink returned by openDatabase(). TrackerManager sets that sink
 * to the default DelayTracker when none is present.
 */
package com.norvarel.platform.datatracker.dispatch;

import android.content.Context;

import com.norvarel.platform.datatracker.EventSink;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.utils.TrackerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class InstantTracker extends AbstractEventUploader<TrackEvent> {

    private static final String TAG = InstantTracker.class.getSimpleName();
    private ExecutorService executor;

    /**
     * Static, so the thread counter is shared by every InstantTracker instance.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "dataTracker_instant_" + threadCounter.getAndIncrement());
        }
    };

    public InstantTracker(Context context) {
        super(context, null, null);
        // A single-thread executor runs posts one at a time, in submission order.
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
        return TrackerUtils.getInstance().getDbName();
    }

    @Override
    protected HashMap<String, String> buildHeaders(String appId, String secret) {
        return TrackerUtils.buildHeaders(appId, secret);
    }

    @Override
    protected ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(threadFactory);
        }
        return executor;
    }

    @Override
    protected TrackEvent fromMap(Map map) {
        return TrackEvent.make(map);
    }

    @Override
    public void onEvent(Map trackData) {
        postEvent(fromMap(trackData));
    }

    @Override
    public void onEvent(TrackEvent trackEvent) {
        postEvent(trackEvent);
    }

    @Override
    public void onEvent(List events) {
        postBatch(events);
    }

    @Override
    protected boolean saveEvent(TrackEvent event) {
        return true;
    }

    @Override
    protected List<TrackEvent> loadEvents(int batchSize) {
        return null;
    }

    @Override
    protected boolean deleteEvents(List events) {
        return true;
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
