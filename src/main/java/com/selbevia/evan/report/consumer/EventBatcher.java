/*
 * Groups items by their delay and delivers each group to one listener on its own looper thread.
 * enqueue adds an item to the batch for its delay under the batches lock and posts a delayed
 * message whose what is that delay, unless one is already pending; the handler thread then takes
 * the items in flushBatch and calls the listener. Items with the same delay therefore share one
 * timer: with a 3000 ms delay, items enqueued at 0 ms and 1000 ms are both delivered at about 3000
 * ms.
 */
package com.selbevia.evan.report.consumer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects items into batches keyed by their delay and hands each batch to the listener
 * once that delay has passed.
 */
public class EventBatcher {

    private HandlerThread thread;
    private Handler handler;
    /**
     * Keyed by delay in ms and guarded by synchronizing on itself, since enqueue runs on callers'
     * threads while flushing runs on the handler thread.
     */
    private final ArrayMap<Integer, Batch> batches = new ArrayMap<>();
    private BatchListener listener;

    public EventBatcher(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                flushBatch(msg.what);
            }
        };
    }

    public EventBatcher() {
        this("Event-epoll");
    }

    private void flushBatch(int event) {
        // -1 flushes every pending batch at once
        if (event == -1) {
            flushAll();
        } else {
            List<Object> toFlush;
            synchronized (batches) {
                Batch batch = batches.get(event);
                if (batch == null) {
                    return;
                }
                toFlush = batch.getItems();
                if (!toFlush.isEmpty()) {
                    if (listener != null) {
                        // Called on the handler thread with the lock held; the same list is
                        // cleared right after by reset, so a listener must copy it to keep the
                        // items.
                        listener.onBatchReady(toFlush);
                    }
                    batch.reset();
                }
            }
        }
    }

    private void flushAll() {
        if (batches.isEmpty()) {
            return;
        }

        synchronized (batches) {
            List<Object> toFlush = new ArrayList<>();
            for (Map.Entry<Integer, Batch> entry : batches.entrySet()) {
                toFlush.addAll(entry.getValue().getItems());
            }
            batches.clear();

            if (!toFlush.isEmpty() && listener != null) {
                listener.onBatchReady(toFlush);
            }
        }
    }

    public EventBatcher setListener(BatchListener listener) {
        this.listener = listener;
        return this;
    }

    public void enqueue(Object item, long delayMs) {
        int event = toBatchKey(delayMs);

        synchronized (batches) {
            Batch batch = batches.get(event);
            if (batch == null) {
                batch = new Batch();
                batches.put(event, batch);
            }
            batch.getItems().add(item);
        }

        // Only the first item of a window schedules the flush; later ones join the batch without
        // pushing the deadline back.
        if (!handler.hasMessages(event)) {
            handler.sendEmptyMessageDelayed(event, delayMs);
        }
    }

    private int toBatchKey(long delayMs) {
        return (int) delayMs;
    }

    class Batch {

        private List<Object> items = new ArrayList<>();
        private long createdTime;

        void reset() {
            items.clear();
            createdTime = System.currentTimeMillis();
        }

        public List<Object> getItems() {
            return items;
        }
    }

    public interface BatchListener {
        void onBatchReady(List<Object> batch);
    }
}
