/*
 * Factories that assemble a new consumer chain on every call, each topped by a DelegatingConsumer.
 */
package com.selbevia.evan.report.dispatch;

import com.selbevia.service.report.bean.ReportEvent;

import java.util.List;

public final class ReportConsumers {

    /**
     * 事件上报处理
     */
    public static ReportConsumer<Object> createEventConsumer() {
        // Chain order is DelegatingConsumer, then ReportEventConsumer, which sends ReportData
        // itself and passes each ReportEvent to a ReportItemConsumer.
        ReportConsumer<ReportEvent> itemConsumer = newItemConsumer();
        ReportConsumer<Object> dataConsumer = new ReportEventConsumer(itemConsumer);
        return new DelegatingConsumer<>(dataConsumer);
    }

    /**
     * 批量事件上报处理
     */
    public static ReportConsumer<List<Object>> createBatchConsumer() {
        ReportConsumer<List<Object>> dataConsumer = new ReportBatchConsumer();
        return new DelegatingConsumer<>(dataConsumer);
    }

    private static ReportConsumer<ReportEvent> newItemConsumer() {
        return new ReportItemConsumer();
    }

    /**
     * Shorter chain for callers that only pass ReportEvent, with each event sent on its own.
     */
    public static ReportConsumer<ReportEvent> createItemConsumer() {
        return new DelegatingConsumer<>(newItemConsumer());
    }
}
