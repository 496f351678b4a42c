/*
 * Hands each item to a shared EventBatcher with a fixed delay, so items reach the listener in
 * delayed batches rather than one at a time; a null batcher is rejected at construction.
 */
package com.selbevia.evan.report.consumer;

public class PollingConsumer<T> implements Consumer<T> {

    private final long delay;
    private final EventBatcher pollingHelper;

    public PollingConsumer(long delayMs, EventBatcher pollingHelper) {
        this.delay = delayMs;
        if (pollingHelper == null) {
            throw new NullPointerException("pollingHelper cannot be null");
        }
        this.pollingHelper = pollingHelper;
    }

    @Override
    public void accept(T item) {
        pollingHelper.enqueue(item, delay);
    }
}
