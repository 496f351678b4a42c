/*
 * Sends page and duration events to ReportService. Page start and page stop both forward the
 * caller's params under the same event id, and pageName is ignored. Duration reporting hands the
 * service a stream mapped from the timer, so each elapsed value becomes its own event. reportEvent
 * does nothing.
 */
package com.selbevia.evan.setup;

import android.text.TextUtils;

import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.runtime.events.EventSink;
import com.selbevia.midunovel.common.runtime.events.observable.ElapsedTimer;
import com.selbevia.midunovel.common.runtime.events.observable.RxBridge;
import com.selbevia.service.report.ReportService;
import com.selbevia.service.report.bean.ReportEvent;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class ReportImpl implements EventSink {


    @Override
    public void reportPageStart(Map<String, Object> params, String pageName) {
        ServiceManager.getInstance().getService(ReportService.class).report("118", params);
    }

    @Override
    public void reportDuration(final ElapsedTimer timer, final String pageName, final String pageId) {
        // For pageName "home", an empty pageId and an elapsed value of 42, the mapping yields
        // event "136" with params {pageName=home, time=42}. In that map the time is stored as the
        // string "42".
        ServiceManager.getInstance().getService(ReportService.class).submit(RxBridge.mapSource(timer, new Function<Long, ReportEvent>() {
            @Override
            public ReportEvent apply(Long seconds) throws Exception {

                ReportEvent reportEvent = new ReportEvent();
                reportEvent.setEventId("136");
                Map<String, Object> durationParam = new HashMap<>();
                durationParam.put("pageName", pageName);
                // The pageId key is added only for a non-empty id, so a null or "" id leaves it
                // out.
                if (!TextUtils.isEmpty(pageId)) {
                    durationParam.put("pageId", pageId);
                }
                durationParam.put("time", String.valueOf(seconds));
                reportEvent.setParams(durationParam);
                return reportEvent;
            }
        }));
    }

    @Override
    public void reportPageStop(Map<String, Object> params, String pageName) {
        // Uses the same id as reportPageStart, so start and stop differ only by the params the
        // caller passes.
        ServiceManager.getInstance().getService(ReportService.class).report("118", params);
    }

    @Override
    public void reportEvent(String pageName, Map<String, Object> params, String pageId) {

    }


}
