/*
 * Middle stage that routes by runtime type: a ReportEvent goes to the delegate, a ReportData is
 * sent straight away with its event id and params, and anything else is dropped.
 */
package com.selbevia.evan.report.dispatch;

import android.support.annotation.NonNull;

import com.selbevia.evan.report.core.ReportSender;
import com.selbevia.service.report.bean.ReportData;
import com.selbevia.service.report.bean.ReportEvent;

public class ReportEventConsumer implements ReportConsumer<Object> {
    private ReportConsumer<ReportEvent> delegate;

    public ReportEventConsumer(ReportConsumer<ReportEvent> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void accept(@NonNull Object value) {
        // With a null delegate, a ReportEvent is not passed on to any delegate.
        if (value instanceof ReportEvent && this.delegate != null) {
            ReportEvent event = (ReportEvent) value;
            this.delegate.accept(event);
        } else if (value instanceof ReportData) {
            ReportData data = (ReportData) value;
            ReportSender.sendData(data.getEventId(), data.getParams());
        }
    }
}
