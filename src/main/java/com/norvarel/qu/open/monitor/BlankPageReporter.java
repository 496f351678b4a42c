/*
 * Builds tracker events for blank-page monitoring under one topic, page and platform. Success
 * events (blank=1) carry aggregated counts, failure events (blank=2) carry the network type and
 * step timestamps, and the event name is picked from the strategy.
 */
package com.norvarel.qu.open.monitor;

import android.app.Application;

import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.platform.datatracker.utils.TrackerUtils;
import com.norvarel.qu.open.QApp;

import java.util.HashMap;
import java.util.Map;

class BlankPageReporter {
    public static String TOPIC = "mid_blank_watchdog";
    public static String PAGE = "h5";
    public static String EVENT = "blank";
    public static String EVENT_CAPTURE = "blank-pixel";

    public static final String REPORT_PLATFORM = "android";

    private static final String TAG = "BlankPageMonitor";

    /**
     * Registers a new lifecycle callback object on the application on each call.
     */
    static void config(Application app) {
        BlankPageReportLCOccasion lcOccasion = new BlankPageReportLCOccasion();
        app.registerActivityLifecycleCallbacks(lcOccasion);
    }

    /**
     * The "x5" parameter holds the view type constant (1 native, 2 X5), and "count" holds the
     * aggregated success number.
     */
    static void reportSuccess(String url, int webViewType, int blankStrategy, long CountNum) {

        LogUtil.d(TAG, "reportSuccess() called with: url = [" + url + "], viewType = [" + webViewType + "], strategy = [" + blankStrategy + "], count = [" + CountNum + "]");
        Tracker.Builder builder = Tracker.builder();
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("x5", webViewType);
        params.put("blank", 1);

        params.put("native_id", QApp.getNativeId());
        params.put("count", CountNum);

        String event = getReportEvent(blankStrategy);
        builder.topic(TOPIC).page(PAGE).event(event).platform(REPORT_PLATFORM).params(params).send();
    }

    /**
     * A null url or native id is sent as "". The step points are merged last, and their keys
     * differ from the fixed ones.
     */
    static void reportFail(String url, int webViewType, int blankStrategy, Map<String, Object> stepPoints) {

        LogUtil.d(TAG, "reportFail() called with: url = [" + url + "], viewType = [" + webViewType + "], strategy = [" + blankStrategy + "], stepPoints = [" + stepPoints + "]");
        Tracker.Builder builder = Tracker.builder();
        Map<String, Object> params = new HashMap<>();
        params.put("url", setNotNull(url));
        params.put("x5", webViewType);
        params.put("blank", 2);

        params.put("native_id", setNotNull(QApp.getNativeId()));
        params.put("net", setNotNull(TrackerUtils.getNetworkType().getStr()));
        params.putAll(stepPoints);

        String event = getReportEvent(blankStrategy);
        builder.topic(TOPIC).page(PAGE).event(event).platform(REPORT_PLATFORM).params(params).send();
    }

    /**
     * The params map stays empty; only blankStrategy changes what is sent.
     */
    static void reportError(String url, int webViewType, int blankStrategy, String errMsg) {
        Tracker.Builder builder = Tracker.builder();
        Map<String, Object> params = new HashMap<>();

        String event = getReportEvent(blankStrategy);
        builder.topic(TOPIC).page(PAGE).event(event).platform(REPORT_PLATFORM).params(params).send();
    }

    static String setNotNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Maps 1 to "blank" and 2 to "blank-pixel"; any other value, such as DEFAULT's 0, gives "".
     */
    private static String getReportEvent(int blankStrategy) {
        String event = "";
        if (blankStrategy == BlankPageMonitor.STRATEGY_BRIDGE) {
            event = EVENT;
        } else if (blankStrategy == BlankPageMonitor.STRATEGY_CAPTURE) {
            event = EVENT_CAPTURE;
        }
        return event;
    }
}
