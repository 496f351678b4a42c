package com.selbevia.midunovel.report.apt.core;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.selbevia.midunovel.common.R;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.config.ConfigProvider;

import java.util.Map;

/**
 * Binds report events to views. A view with click data reports its event through the app's event
 * reporter each time it is clicked; exposure data is kept on the view for the exposure reporter.
 */
public class ReportUtil {

    /**
     * Every performed click sends TYPE_VIEW_CLICKED to the view's accessibility delegate, so the
     * click is seen without replacing the view's click listener.
     */
    private static final View.AccessibilityDelegate CLICK_REPORTER = new View.AccessibilityDelegate() {
        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            super.sendAccessibilityEvent(host, eventType);
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                Object data = host.getTag(R.id.report_click_data);
                ConfigProvider config = CommonComponent.getConfig();
                if (data instanceof ReportData && config != null && config.getEventReporter() != null) {
                    ReportData reportData = (ReportData) data;
                    config.getEventReporter().reportEvent(reportData.eventId, reportData.params, null);
                }
            }
        }
    };

    private ReportUtil() {
    }

    public static void bindViewClickData(View view, String eventId, Map<String, Object> params) {
        view.setTag(R.id.report_click_data, new ReportData(eventId, params));
        view.setAccessibilityDelegate(CLICK_REPORTER);
    }

    public static void bindViewExposureData(View view, String eventId, Map<String, Object> params) {
        view.setTag(R.id.report_exposure_data, new ReportData(eventId, params));
    }

    private static final class ReportData {
        final String eventId;
        final Map<String, Object> params;

        ReportData(String eventId, Map<String, Object> params) {
            this.eventId = eventId;
            this.params = params;
        }
    }
}
