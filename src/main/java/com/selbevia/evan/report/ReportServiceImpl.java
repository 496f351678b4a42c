/*
 * Routed implementation of ReportService that gives other modules access to the package-private
 * ReportManager. Each report method forwards its arguments unchanged to the ReportManager
 * singleton.
 */
package com.selbevia.evan.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.midunovel.common.framework.visible.ExposureListener;
import com.selbevia.midunovel.common.runtime.events.observable.Source2;
import com.selbevia.service.report.ReportService;
import com.selbevia.service.report.bean.ReportEvent;

import java.util.Map;

/**
 * 数据上报Service
 */
@Route(path = "/report/service")
public class ReportServiceImpl implements ReportService {

    /**
     * Needs no setup, since the manager builds itself when its class loads.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void report(String eventId, Map<String, Object> params) {
        ReportManager.getInstance().report(eventId, params);
    }

    @Override
    public void submit(Source2<ReportEvent> event) {
        ReportManager.getInstance().submit(event);
    }

    /**
     * Filtering and the visibility delay both happen inside ReportManager.reportClick.
     */
    @Override
    public void reportClick(@NonNull View target, @NonNull ExposureListener callback, @NonNull ReportEvent data) {
        ReportManager.getInstance().reportClick(target, callback, data);
    }
}
