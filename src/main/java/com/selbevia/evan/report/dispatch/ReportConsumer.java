/*
 * One-method sink that every stage of a report chain implements.
 */
package com.selbevia.evan.report.dispatch;

import android.support.annotation.NonNull;

public interface ReportConsumer<T> {

    void accept(@NonNull T value);
}
