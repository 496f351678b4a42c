/*
 * Collects events, hands them to subclass storage and sends them to the registry's sender as JSON
 * batches. onEvent saves each event and bumps a pending count; reaching the policy's max count
 * schedules an immediate post, and a fixed-rate task posts every policy period. post() lets one
 * flush run at a time through the posting flag: flushTask loads a batch, sendBatch turns it into a
 * JSON array and sends it, and each successful send deletes those events and runs flushTask again.
 * An empty batch or any failure clears the flag and the pending count, ending the cycle.
 */
package com.norvarel.platform.datatracker.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.EventSink;
import com.norvarel.platform.datatracker.ResponseCallback;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.TrackPolicy;
import com.norvarel.platform.datatracker.TrackerRegistry;
import com.norvarel.platform.datatracker.utils.TrackLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractEventUploader<T extends TrackEvent> implements EventSink<T> {
    private static final String TAG = AbstractEventUploader.class.getSimpleName();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "dataTracker_task_" + counter.getAndIncrement());
        }
    };
    /**
     * Single-thread scheduler that only triggers post(); loading and sending happen on the
     * subclass's executor.
     */
    private ScheduledExecutorService scheduler;
    /**
     * True from the moment post() queues flushTask until resetState runs, so at most one flush
     * chain started by post() is going at once.
     */
    private AtomicBoolean posting = new AtomicBoolean(false);
    /**
     * Events saved since the last reset, compared with getThreshold to trigger an early post.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);

    private TrackPolicy policy;
    private EventSink listener;
    protected Context context;

    public AbstractEventUploader(Context context, TrackPolicy policy, EventSink listener) {
        this.context = context;
        this.policy = policy;
        this.listener = listener;
        // The periodic task is set up from this constructor, so a subclass overriding getPeriod
        // must not rely on its own fields, which are not yet assigned here.
        schedulePeriodicPost();
    }

    private void schedulePeriodicPost() {
        if (null == scheduler) {
            scheduler = Executors.newScheduledThreadPool(1, threadFactory);
        }
        final long millis = getPeriod();
        TrackLogger.info(TAG, "Tracker: execute period task to post statistic log and period time = " + millis);
        // A period of 0, also the value without a policy, means no periodic posting; e.g. 30
        // seconds becomes a 30000 ms initial delay and rate.
        if (millis > 0) {
            scheduler.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    // Exceptions are caught because a fixed-rate task that throws is never run
                    // again.
                    try {
                        // post() here starts a flush.
                        post();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            }, millis * 1000, millis * 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void scheduleImmediatePost() {
        if (null == scheduler) {
            scheduler = Executors.newScheduledThreadPool(1, threadFactory);
        }
        // A delay of 0 runs post() on the scheduler thread as soon as it is free.
        final long millis = 0;
        TrackLogger.info(TAG, "Tracker: execute single task to post statistic log");
        scheduler.schedule(new Runnable() {
            public void run() {
                try {
                    post();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    private void scheduleIfNeeded() {
        int threshold = getThreshold();
        // Without a policy the threshold is 0, so every saved event triggers an immediate post;
        // with 20, the 20th event since the last reset does. While a flush is running, post()
        // ignores these extra requests.
        if (pendingCount.get() >= threshold) {
            scheduleImmediatePost();
        }
    }

    @Override
    public void onEvent(T event) {
        // Events without a topic are dropped before being saved or counted.
        if (null == event || isEmptyValue(event.get("topic"))) {
            return;
        }
        saveEvent(event);
        pendingCount.incrementAndGet();
        scheduleIfNeeded();
    }

    @Override
    public void onEvent(List<T> events) {
        if (null == events || events.isEmpty()) {
            return;
        }
        // Unlike the single-event overload, entries here are not checked for a topic, and the
        // threshold is checked once after the whole list.
        for (T event : events) {
            if (null == event) {
                continue;
            }
            saveEvent(event);
            pendingCount.incrementAndGet();
        }
        scheduleIfNeeded();
    }

    @Override
    public void onEvent(Map<String, Object> event) {
        // The subclass converts the map, then the single-event path applies the topic check.
        onEvent(fromMap(event));
    }

    private boolean isEmptyValue(Object object) {
        return object == null || "".equals(object);
    }

    public EventSink openDatabase() {
        return listener;
    }

    public void setListener(EventSink listener) {
        this.listener = listener;
    }

    protected int closeDatabase() {
        int retryCount = 0;
        if (null != policy) {
            retryCount = policy.getBatchEventCount();
        }
        // This value is the batch size for each flush. It is 0 without a policy, and a negative
        // batch count becomes 10.
        return retryCount < 0 ? 10 : retryCount;
    }

    protected int getThreshold() {
        return null == policy ? 0 : policy.getMaxEventCount();
    }

    protected long getPeriod() {
        return null == policy ? 0 : policy.getPeriodSeconds();
    }

    @Override
    public void post() {
        TrackLogger.info(TAG, "Tracker: Start to post statistic log");
        final ExecutorService executor = getExecutor();
        if (null != executor) {
            // Only the caller that flips the flag from false queues flushTask; with no executor
            // the flag stays false.
            if (posting.compareAndSet(false, true)) {
                executor.execute(flushTask);
            } else {
                TrackLogger.info(TAG, "Tracker: Try to post statistic when app is posting and ignore this request!!!");
            }
        }
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // Batch size comes from closeDatabase; the subclass decides what loadEvents returns
            // for that size.
            int num = closeDatabase();
            final List<T> items = loadEvents(num);
            sendBatch(context, items);
        }
    };

    /**
     * Sends the given events directly, without saving or counting them and without checking the
     * posting flag; the outcome still goes through onPostSuccess or onPostFailed, which clear the
     * shared state and, on success, delete the events and start a flush.
     */
    public void postBatch(final List<T> events) {
        ExecutorService executor = getExecutor();
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendBatch(context, events);
            }
        });
    }

    public void postEvent(T event) {
        if (null == event || isEmptyValue(event.get("topic"))) {
            return;
        }
        List<T> events = new ArrayList<>();
        events.add(event);
        postBatch(events);
    }

    private void sendBatch(final Context context, final List<T> events) {
        if (null == context) {
            onPostFailed(null, new NullPointerException("Tracker try to post and context is Null"));
            return;
        }
        // An empty load ends a flush chain: skipPost clears the flag so the next post() can start.
        if (null == events || events.isEmpty()) {
            skipPost();
            return;
        }
        String body = null;
        try {
            JSONArray array = new JSONArray();
            // Each event's JSON is parsed back into an object so the body is an array of objects
            // rather than of strings; one unparsable event fails the whole batch.
            for (T event : events) {
                if (null == event) {
                    continue;
                }
                array.put(new JSONObject(event.toJson()));
            }
            body = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            onPostFailed(events, e);
            return;
        }
        if (TextUtils.isEmpty(body)) {
            TrackLogger.error(TAG, "Tracker: build report events content failed, body = null");
            onPostFailed(events, new NullPointerException("Tracker try to post content failed & body is Null"));
            return;
        }
        // Headers come from the first event only, so the whole batch is sent under that event's
        // version code and name.
        TrackEvent event = events.get(0);
        HashMap<String, String> headers = buildHeaders(event.getVersionCode(), event.getVersionName());
        TrackLogger.info(TAG, "Tracker: 上报：" + body);
        TrackerRegistry.getInstance().getSender().send(getDbName(), headers, body, new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, String response) {
                // Any 2xx status counts as success; every other status, a transport failure or a
                // cancel is reported through onPostFailed.
                if (statusCode >= 200 && statusCode < 300) {
                    TrackLogger.info(TAG, "Tracker: Post statistic onSuccess statusCode:" + statusCode + ", response:" + response);
                    onPostSuccess(events);
                } else {
                    TrackLogger.info(TAG, "Tracker: Post statistic onFailed statusCode:" + statusCode + ", response:" + response);
                    onPostFailed(events, new Exception("Statistic StatusCode: " + statusCode + ", failed"));
                }
            }

            @Override
            public void onFailure(String reason, Throwable e) {
                TrackLogger.info(TAG, "Tracker: Post statistic onFailed " + reason);
                onPostFailed(events, e);
            }

            @Override
            public void onCancel() {
                TrackLogger.info(TAG, "Tracker: Post statistic onCancel ");
                onPostFailed(events, new UnsupportedOperationException("Tracker: Post statistic onCancel"));
                // After reporting the failure, the cancel callback still throws, so the exception
                // reaches whatever invoked onCancel.
                throw new UnsupportedOperationException("Tracker: Post statistic onCancel");
            }
        });
    }

    /**
     * Both values restart together, so events counted while a flush ran no longer count toward the
     * threshold.
     */
    private void resetState() {
        posting.set(false);
        pendingCount.set(0);
    }

    public void skipPost() {
        resetState();
    }

    /**
     * Nothing is deleted on failure; only the flag and the count are cleared.
     */
    public void onPostFailed(List<T> events, Throwable e) {
        resetState();
    }

    public void onPostSuccess(final List<T> events) {
        if (null == context || null == events || events.isEmpty()) {
            resetState();
            return;
        }
        final ExecutorService executor = getExecutor();
        if (null == executor) {
            resetState();
            return;
        }
        // Deleting and then rerunning flushTask on the executor drains storage batch by batch
        // while posting stays true; e.g. if loadEvents returns what is still stored, 45 events
        // with a batch of 20 go out as 20, 20 and 5, and the following empty load calls skipPost.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteEvents(events);
                flushTask.run();
            }
        });
    }

    protected abstract T fromMap(Map<String, Object> event);
    protected abstract HashMap<String, String> buildHeaders(String versionCode, String versionName);

    protected abstract List<T> loadEvents(int length);
    protected abstract boolean saveEvent(T event);
    protected abstract boolean deleteEvents(List<T> events);

    protected abstract ExecutorService getExecutor();
    protected abstract String getDbName();

    /** Returns the part after the last ':' of the given value, or "" if there is none. */
    protected String buildCreateTableSql(String logId) {
        String tableName = "";
        if (!TextUtils.isEmpty(logId) && logId.contains(":")) {
            // For "a:b:orders" this returns "orders"; a value ending in ':' gives "".
            try {
                tableName = logId.substring(logId.lastIndexOf(":") + 1, logId.length());
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
        return tableName;
    }

}
