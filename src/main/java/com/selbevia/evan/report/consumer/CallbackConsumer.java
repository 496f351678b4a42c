/*
 * Adapts a ReportConsumer to the Consumer interface, passing on only non-null items and doing
 * nothing when built with a null ReportConsumer.
 */
package com.selbevia.evan.report.consumer;

import com.selbevia.evan.report.dispatch.ReportConsumer;

public class CallbackConsumer<T> implements Consumer<T> {

    private ReportConsumer<T> consumer;

    public CallbackConsumer(ReportConsumer<T> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void accept(T item) {
        if (consumer != null && item != null) {
            consumer.accept(item);
        }
    }
}
