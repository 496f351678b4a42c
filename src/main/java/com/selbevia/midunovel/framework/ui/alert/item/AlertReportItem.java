/*
 * Adds click reporting to alert items by tying a view's click to eventId and the dialog's
 * ReportParams. Each check needs both a non-empty eventId and valid params, and the params are
 * read from the dialog on every call.
 */
package com.selbevia.midunovel.framework.ui.alert.item;

import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;

import com.selbevia.midunovel.framework.ui.alert.JFAlertDialog;
import com.selbevia.midunovel.framework.ui.alert.model.ReportParams;
import com.selbevia.midunovel.report.apt.core.ReportUtil;

import java.util.Map;

public abstract class AlertReportItem extends AlertCommonItem {

    private String eventId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns true only when eventId is non-empty and the dialog's params exist and are valid;
     * overrides must call this version.
     */
    @CallSuper
    public boolean reportEvent(JFAlertDialog dialog) {
        ReportParams reportParams = dialog.getDialogModel();

        if (TextUtils.isEmpty(eventId) || reportParams == null || !reportParams.isValid()) {
            return false;
        }

        return true;
    }

    /**
     * Checks only the params, not eventId, and returns null when they are absent or invalid.
     */
    public Map<String, Object> getReportParams(JFAlertDialog dialog) {

        ReportParams reportParams = dialog.getDialogModel();
        if (reportParams != null && reportParams.isValid()) {
            return reportParams.toMap();
        }

        return null;
    }

    /**
     * Returns early under exactly the conditions where reportEvent returns false, so
     * getReportParams never yields null at the call below.
     */
    public void bindReport(View view, JFAlertDialog dialog) {
        ReportParams reportParams = dialog.getDialogModel();

        if (TextUtils.isEmpty(eventId) || reportParams == null || !reportParams.isValid()) {
            return;
        }

        ReportUtil.bindViewClickData(view, eventId, getReportParams(dialog));
    }
}
