/*
 * Central report manager that routes events down three paths. report wraps an id and parameters in
 * a non-batched ReportEvent and sends it at once through the event consumer chain, while submit
 * hands a stream of events to the item consumer. reportClick and reportAfterDelay turn a view's
 * visibility stream into delayed data that flows into one shared EventBatcher, whose listener
 * passes each ready batch to a new batch consumer.
 */
package com.selbevia.evan.report;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.selbevia.evan.report.consumer.EventBatcher;
import com.selbevia.evan.report.dispatch.ReportConsumers;
import com.selbevia.evan.report.core.ReportDispatcher;
import com.selbevia.midunovel.common.config.TimeConfig;
import com.selbevia.midunovel.common.framework.visible.ExposureListener;
import com.selbevia.midunovel.common.runtime.events.observable.RxBridge;
import com.selbevia.midunovel.common.runtime.events.observable.Source2;
import com.selbevia.midunovel.common.runtime.events.observable.visibility.VisibilityTracker;
import com.selbevia.service.report.bean.ReportEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ReportManager {
    /**
     * Created eagerly when the class loads, so the batcher and its listener exist before the first
     * call.
     */
    private static final ReportManager instance = new ReportManager();
    // 批量处理发送数据
    private final EventBatcher consumer = new EventBatcher();

    private ReportManager() {
        consumer.setListener(new EventBatcher.BatchListener() {
            @Override
            public void onBatchReady(List<Object> dataList) {
                // A new consumer chain is built for each batch; ReportBatchConsumer then splits
                // the list into events and grouped data.
                ReportConsumers.createBatchConsumer().accept(dataList);
            }
        });
    }

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * 直接上报任务
     */
    public void report(String eventTypeId, Map<String, Object> params) {
        ReportEvent event = new ReportEvent();
        event.setEventId(eventTypeId);
        event.setParams(params);
        event.setBatch(false);
        ReportDispatcher.dispatchValue(event, ReportConsumers.createEventConsumer());
    }

    /**
     * 注册上报数据
     */
    public void submit(Source2<ReportEvent> event) {
        ReportDispatcher.dispatchTo(event, ReportConsumers.createItemConsumer());
    }

    public void reportClick(@NonNull View target, @NonNull ExposureListener callback, @NonNull ReportEvent data) {
        // If the data does not parse or has no "id" key, the exception is swallowed and the event
        // still goes on to visibility tracking; only an id that is present but empty stops it.
        if ("166".equals(data.getEventId())) {
            // 过滤曝光的统计 id为空不上报
            try {
                JSONObject json = new JSONObject(data.getData());
                String id = json.getString("id");
                if (TextUtils.isEmpty(id)) {
                    return;
                }
            } catch (Throwable e) {
            }
        }
        Source2<Long> trackerSrc = new VisibilityTracker(target, callback);
        this.reportAfterDelay(trackerSrc, data);
    }

    /**
     * 时长达到阈值后将数据交给批量上报
     */
    public void reportAfterDelay(@NonNull Source2<Long> source, @NonNull Object... dataSet) {
        Observable<Long> sourceObs = RxBridge.toObservable(source);
        // Values below TimeConfig.POLL_INTERVAL are dropped, and each value at or above it
        // re-emits every item of dataSet, so two such values send the whole set twice.
        Observable<Object> dbtest = sourceObs.filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) throws Exception {
                return aLong >= TimeConfig.POLL_INTERVAL;
            }
        }).flatMap(new Function<Long, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(Long aLong) throws Exception {
                return Observable.<Object>fromArray(dataSet);
            }
        });

        Source2<Object> stayData = RxBridge.fromObservable(dbtest);

        ReportDispatcher.dispatchPolled(stayData, TimeConfig.SESSION_TIMEOUT, consumer);// 完成曝光上报
    }
}
