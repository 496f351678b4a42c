/*
 * Final stage of both event chains: it sends each ReportEvent on its own through
 * ReportSender.sendEvent, with no batching.
 */
package com.selbevia.evan.report.dispatch;

import android.support.annotation.NonNull;

import com.selbevia.evan.report.core.ReportSender;
import com.selbevia.service.report.bean.ReportEvent;

public class ReportItemConsumer implements ReportConsumer<ReportEvent> {

    @Override
    public void accept(@NonNull ReportEvent data) {
        ReportSender.sendEvent(data);
    }
}
