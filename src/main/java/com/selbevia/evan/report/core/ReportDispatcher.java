/*
 * Connects a Source2 to a Consumer by subscribing a Callback that forwards each item. Items go
 * either straight to a ReportConsumer through CallbackConsumer, which drops null items, or into an
 * EventBatcher through PollingConsumer for delayed batch delivery; dispatchValue first wraps a
 * single value in a ValueSource.
 */
package com.selbevia.evan.report.core;

import com.selbevia.evan.report.consumer.CallbackConsumer;
import com.selbevia.evan.report.consumer.Consumer;
import com.selbevia.evan.report.consumer.EventBatcher;
import com.selbevia.evan.report.consumer.PollingConsumer;
import com.selbevia.evan.report.dispatch.ReportConsumer;
import com.selbevia.midunovel.common.runtime.events.observable.Callback;
import com.selbevia.midunovel.common.runtime.events.observable.Source2;
import com.selbevia.midunovel.common.runtime.events.observable.ValueSource;

public class ReportDispatcher {

    public static <T> void dispatchValue(T value, final ReportConsumer<T> consumer) {
        subscribe(new ValueSource<T>(value), new CallbackConsumer<>(consumer));
    }

    public static <T> void dispatchTo(Source2<T> source, final ReportConsumer<T> consumer) {
        subscribe(source, new CallbackConsumer<>(consumer));
    }

    public static <T> void dispatchPolled(final Source2<T> source, long delayMs, EventBatcher pollingHelper) {
        subscribe(source, new PollingConsumer<>(delayMs, pollingHelper));
    }

    public static <T> void subscribe(Source2<T> source, final Consumer<T> consumer) {

        // Each item the source passes to this callback reaches consumer within the same call.
        source.subscribe(new Callback<T>() {
            @Override
            public void accept(T item) {
                consumer.accept(item);
            }
        });
    }

}
