/*
 * Consumer wrapper that forwards each value to its delegate and quietly drops values when the
 * delegate is null.
 */
package com.selbevia.evan.report.dispatch;

import android.support.annotation.NonNull;

public class DelegatingConsumer<T> implements ReportConsumer<T> {
    private ReportConsumer<T> delegate;

    public DelegatingConsumer(ReportConsumer<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void accept(@NonNull T value) {
        if (this.delegate != null) {
            this.delegate.accept(value);
        }
    }
}
