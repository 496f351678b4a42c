package com.selbevia.service.report;

import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selbevia.midunovel.common.framework.visible.ExposureListener;
import com.selbevia.midunovel.common.runtime.events.observable.Source2;
import com.selbevia.service.report.bean.ReportEvent;

import java.util.Map;

/**
 * Event reporting provider resolved through ARouter.
 */
public interface ReportService extends IProvider {

    /**
     * Sends one event at once.
     */
    void report(String eventId, Map<String, Object> params);

    /**
     * Sends each event the source emits.
     */
    void submit(Source2<ReportEvent> event);

    /**
     * Reports the event once the view has stayed visible long enough (exposure).
     */
    void reportClick(@NonNull View target, @NonNull ExposureListener callback, @NonNull ReportEvent data);
}
