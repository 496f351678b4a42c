/*
 * Builds report bodies and posts them through ReportApiClient on the io scheduler. Before sending,
 * every Number value in a body is replaced by its string form. A body sent alone with sendData is
 * not kept when its request fails, while a failed list from sendDataList goes to
 * FailedReportRetrier, which stores the bodies it has an eventId mapping for and resends them
 * later.
 */
package com.selbevia.evan.report.core;

import android.support.annotation.NonNull;

import com.selbevia.evan.common.host.ApiHosts;
import com.selbevia.evan.report.api.ReportApiClient;
import com.selbevia.midunovel.common.observer.DefaultSubscriber;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.service.report.bean.ReportEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * <pre>
 *      desc    : 上报的功能实现
 * </pre>
 */
public class ReportSender {
    /**
     * Wraps one event in an immutable single-item list so it takes the same path as a batch.
     */
    public static void sendEvent(@NonNull ReportEvent reportEvent) {
        List<ReportEvent> list = Collections.singletonList(reportEvent);
        sendEvents(list);
    }

    /**
     * Everything goes to ApiHosts.dddHost. A null or empty list sends nothing, because
     * buildPayloads returns null and sendDataList returns early.
     */
    public static void sendEvents(List<ReportEvent> reportEvents) {
        List<Map<String, Object>> payloads = buildPayloads(reportEvents);
        sendDataList(ApiHosts.dddHost, payloads);
    }

    private static List<Map<String, Object>> buildPayloads(List<ReportEvent> reportEvents) {
        List<Map<String, Object>> payloads = null;
        if (reportEvents != null && !reportEvents.isEmpty()) {
            payloads = new ArrayList<>();
            for (ReportEvent reportEvent : reportEvents) {
                // Every event gets the same fixed cmd and topic; only eventId and position come
                // from the event itself.
                Map<String, Object> playload = new HashMap<>();
                playload.put("cmd", "36002");
                playload.put("topic", "xcx_web_log");
                playload.put("eventId", reportEvent.getEventId());
                playload.put("position", reportEvent.getPosition());
                payloads.add(playload);
            }
        }
        return payloads;
    }

    public static void sendData(String reportUrl, Map<String, Object> body) {
        // Changes the caller's map, so the body holds string numbers after this call.
        normalizeValues(body);

        ReportApiClient.getReportApi().reportData(reportUrl, body)
                .subscribeOn(RxUtils.getIoScheduler())
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody responseBody) {
                        super.onNext(responseBody);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public static void sendDataList(String reportUrl, List<Map<String, Object>> bodyList) {
        if (bodyList == null || bodyList.isEmpty()) {
            return;
        }

        for (Map<String, Object> body : bodyList) {
            // Normalizing before the request also means bodies saved after a failure already hold
            // string numbers, which matters for the String cast of eventId in buildLocalBean.
            normalizeValues(body);
        }

        ReportApiClient.getReportApi()
                .reportDataList(reportUrl, bodyList)
                .subscribeOn(RxUtils.getIoScheduler())
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody responseBody) {
                        super.onNext(responseBody);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // bodyList is the same list that was normalized and sent, so the stored
                        // copies match what failed.
                        FailedReportRetrier.saveFailedReports(reportUrl, bodyList);
                    }
                });
    }

    /**
     * Numbers are sent as their string form.
     */
    public static Object normalizeValue(Object v) {
        // A null value stays null; Integer 5 becomes "5" and Double 1.5 becomes "1.5"; strings and
        // other objects pass through unchanged.
        if (v == null) {
            v = null;
        } else {
            Class<?> type = v.getClass();
            if (Number.class.isAssignableFrom(type)) {
                v = v.toString();
            }
        }
        return v;
    }

    private static void normalizeValues(Map<String, Object> body) {
        if (body != null) {
            // setValue through entrySet changes values without adding or removing keys, so it is
            // allowed while iterating.
            for (Map.Entry<String, Object> e : body.entrySet()) {
                e.setValue(normalizeValue(e.getValue()));
            }
        }
    }
}
