/*
 * Keeps failed report bodies in local storage and resends them later from a dedicated report
 * thread. saveFailedReports keeps only bodies whose eventId has a mapping, rewrites that id,
 * stores them and schedules a retry after the retry interval. A retry run removes stale rows,
 * loads the rest, groups them by url into requests of at most 10, and sends the groups one after
 * another; a successful response deletes its group's rows, while a failed one leaves them for a
 * later run. The static retrying flag keeps runs from overlapping.
 */
package com.selbevia.evan.report.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbevia.evan.report.api.ReportApiClient;
import com.selbevia.evan.report.bean.FailReportDataBean;
import com.selbevia.evan.report.bean.LocalReportDataBean;
import com.selbevia.evan.report.db.store.ReportDataStore;
import com.selbevia.midunovel.common.config.TimeConfig;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

/**
 * <pre>
 *      desc    : 重发机制功能实现
 * </pre>
 */
public class FailedReportRetrier {

    /**
     * Set at the start of a run and cleared on each exit path: nothing loaded, nothing grouped, or
     * the send stream completing.
     */
    private static AtomicBoolean retrying = new AtomicBoolean(false);

    /**
     * Event ids whose failed reports are kept, mapped to the id they are resent with.
     */
    private static final Map<String, String> eventIdMap = new ConcurrentHashMap<>();

    static {
        // A body whose eventId is not a key here is never stored; for example a body with eventId
        // "43" is stored with eventId "615".
        eventIdMap.put("43", "615");
        eventIdMap.put("202", "616");
        eventIdMap.put("612", "617");
    }

    private static Gson gson = new Gson();
    private static final HandlerThread retryThread = new HandlerThread("report_thread");

    static {
        retryThread.start();
    }

    /**
     * Handlers made here share the report thread with retries, so their messages are handled one
     * at a time alongside retry runs.
     */
    public static Handler createHandler(Handler.Callback callback) {
        return new Handler(retryThread.getLooper(), callback);
    }

    private static final Handler retryHandler = createHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (msg != null) {
                    retryFailedReports();
                }
            } catch (final Throwable ex) {
            }
            return false;
        }
    });

    public static void saveFailedReports(String reportUrl, List<Map<String, Object>> reportBodyList) {
        if (reportBodyList == null || reportBodyList.isEmpty()) {
            return;
        }

        List<LocalReportDataBean> failedReportBeans = new ArrayList<>();
        for (Map<String, Object> reportBody : reportBodyList) {
            LocalReportDataBean local = buildLocalBean(reportUrl, reportBody);
            if (local != null) {
                failedReportBeans.add(local);
            }
        }

        if (!failedReportBeans.isEmpty()) {
            LogUtils.debug("-----report-----", "--saveFailedReportDataList--" + failedReportBeans.size());
            ReportDataStore.saveAll(failedReportBeans);
            // The stored reports are sent again on the report thread after the retry interval.
            retryHandler.sendEmptyMessageDelayed(0, TimeConfig.RETRY_INTERVAL);
        }
    }

    public static void retryFailedReports() {
        // Each save posts its own message, so several may arrive; while a run is still in flight
        // the later ones return at once.
        if (retrying.get()) {
            return;
        }

        retrying.set(true);

        // 15天
        long latest = System.currentTimeMillis() - 1296000000L;
        // deleteExpired gets now minus 1,296,000,000 ms (15 days of 86,400,000 ms) as its cutoff.
        ReportDataStore.deleteExpired(latest);

        List<LocalReportDataBean> localReportDataBeanList = ReportDataStore.loadAll();
        if (localReportDataBeanList == null || localReportDataBeanList.isEmpty()) {
            retrying.set(false);
            return;
        }

        List<FailReportDataBean> list = new ArrayList<>();
        groupByUrl(list, localReportDataBeanList);

        // This check also keeps buffer(list.size()) below from getting a size of zero, which
        // RxJava rejects.
        if (list.isEmpty()) {
            retrying.set(false);
            return;
        }

        // concatMap sends one group at a time in list order; because each send turns its error
        // into an empty stream, one failed group neither stops the rest nor fails the chain.
        // buffer then gathers the responses into one list, emitted on completion when fewer than
        // list.size() arrive.
        Observable.fromIterable(list).concatMap(new Function<FailReportDataBean, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(FailReportDataBean failReportDataBean) throws Exception {
                return sendFailedReport(failReportDataBean);
            }
        }).subscribeOn(RxUtils.getIoScheduler())
                .buffer(list.size())
                .subscribe(new ApiObserver<Object>(null) {
                    @Override
                    protected void onSuccess(Object o) {
                        LogUtils.debug("-----report-----", "--onSuccess--");

                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        LogUtils.debug("-----report-----", "--onFail--");
                        return true;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Clearing only after every group has been tried lets the next scheduled
                        // message start a fresh run.
                        retrying.set(false);
                        LogUtils.debug("-----report-----", "--onComplete--");
                    }
                });
    }


    /**
     * Returns an empty stream for a null group, no reports or no url; otherwise posts all of the
     * group's reports in one request.
     */
    public static Observable<ResponseBody> sendFailedReport(FailReportDataBean report) {
        if (report == null || report.getReportList().isEmpty() || TextUtils.isEmpty(report.getReportUrl())) {
            return Observable.empty();
        }

        return ReportApiClient.getReportApi().reportDataList(report.getReportUrl(), report.getReportList())
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        handleResponse(o);

                    }

                    public void handleResponse(ResponseBody responseBody) throws Exception {
                        // Deletes exactly the rows behind this request; if the request fails they
                        // stay stored and are tried again on a later run.
                        ReportDataStore.deleteReports(report.getLocalList());
                    }
                })
                .onErrorResumeNext(Observable.empty());
    }

    /**
     * Groups the stored reports by their url, at most 10 reports per request.
     */
    private static void groupByUrl(List<FailReportDataBean> list, List<LocalReportDataBean> localReportDataBeanList) {
        // Example: 23 stored reports for one url become groups of 10, 10 and 3; a group goes to
        // the output as soon as it fills, and its url is removed from the map so the next report
        // for it starts a new group.
        Map<String, FailReportDataBean> map = new HashMap<>();
        for (LocalReportDataBean local : localReportDataBeanList) {
            if (local != null) {
                FailReportDataBean failReportDataBean = map.get(local.getReportUrl());
                if (failReportDataBean == null) {
                    failReportDataBean = new FailReportDataBean();
                    map.put(local.getReportUrl(), failReportDataBean);
                }

                appendRecord(failReportDataBean, local);
                // Counts parsed bodies, not rows, since appendRecord skips rows with empty
                // content.
                if (failReportDataBean.getReportList().size() >= 10) {
                    list.add(failReportDataBean);
                    map.remove(local.getReportUrl());
                }
            }
        }

        if (!map.isEmpty()) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                list.add(map.get(key));
            }
        }
    }

    private static void appendRecord(FailReportDataBean failReportDataBean, LocalReportDataBean local) {
        if (local == null) {
            return;
        }

        // A row with empty content is added to neither list, so a successful send never deletes
        // it.
        if (TextUtils.isEmpty(local.getReportContent())) {
            return;
        }

        failReportDataBean.getReportList().add(parseJson(local.getReportContent()));
        failReportDataBean.getLocalList().add(local);
        if (TextUtils.isEmpty(failReportDataBean.getReportUrl())) {
            failReportDataBean.setReportUrl(local.getReportUrl());
        }
    }

    private static Map<String, Object> parseJson(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    private static LocalReportDataBean buildLocalBean(String reportUrl, Map<String, Object> reportBody) {
        if (reportBody == null) {
            return null;
        }

        // Bodies from sendDataList were already normalized, so a numeric eventId reaches here as a
        // string.
        String eventId = (String) reportBody.get("eventId");
        String failEventId = eventIdMap.get(eventId);
        if (TextUtils.isEmpty(failEventId)) {
            return null;
        }

        // Rewrites the caller's map in place, so the passed-in body now carries the mapped id.
        reportBody.put("eventId", failEventId);

        String reportContent = gson.toJson(reportBody);
        LocalReportDataBean local = new LocalReportDataBean();
        local.setReportContent(reportContent);
        local.setReportUrl(reportUrl);
        return local;
    }
}
