/*
 * Splits one batch into ReportEvent items, sent together in one call, and ReportData items,
 * grouped by event id and sent as one list per id; items of any other type are ignored.
 */
package com.selbevia.evan.report.dispatch;

import android.support.annotation.NonNull;

import com.selbevia.evan.report.core.ReportSender;
import com.selbevia.service.report.bean.ReportData;
import com.selbevia.service.report.bean.ReportEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportBatchConsumer implements ReportConsumer<List<Object>> {

    @Override
    public void accept(@NonNull List<Object> bundles) {
        // Both collections are created only when a matching item appears, so an empty batch sends
        // nothing.
        List<ReportEvent> events = null;
        Map<String, List<Map<String, Object>>> datas = null;
        // Example: [E1, D(a,p1), D(b,p2), D(a,p3)] gives sendEvents([E1]), then
        // sendDataList(a,[p1,p3]) and sendDataList(b,[p2]) in HashMap order, so the order between
        // ids cannot be relied on.
        for (Object item : bundles) {
            if (item instanceof ReportEvent) {
                if (events == null) {
                    events = new ArrayList<>();
                }
                events.add((ReportEvent) item);
            } else if (item instanceof ReportData) {
                ReportData data = (ReportData) item;
                String eventId = data.getEventId();
                Map<String, Object> params = data.getParams();
                if (datas == null) {
                    datas = new HashMap<>();
                }
                List<Map<String, Object>> list = datas.get(eventId);
                if (list == null) {
                    list = new ArrayList<>();
                    datas.put(eventId, list);
                }
                list.add(params);
            }
        }
        // 上报事件
        if (events != null && !events.isEmpty()) {
            ReportSender.sendEvents(events);
        }
        // 批量上报监报
        if (datas != null) {
            for (Map.Entry<String, List<Map<String, Object>>> entry : datas.entrySet()) {
                String eventId = entry.getKey();
                List<Map<String, Object>> list = entry.getValue();
                ReportSender.sendDataList(eventId, list);
            }
        }
    }
}
