/*
 * Supplies the settings an event tracker reads through TrackConfig2 and performs its uploads. Most
 * values are fixed: debug off, the app name, a null member id, an empty device id, channel and
 * token, and the system clock. The policy caps events at 20, with a 180-second period and batches
 * of 20. send passes the request to NapiModule and relays success, failure or cancellation to the
 * caller's callback when one is given.
 */
package com.selbevia.evan.application;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.response.StringResponseHandler;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.platform.datatracker.ResponseCallback;
import com.norvarel.platform.datatracker.TrackConfig2;
import com.norvarel.platform.datatracker.TrackPolicy;
import com.selbevia.evan.common.host.ApiHosts;

import java.util.Map;

public class MetricsConfig implements TrackConfig2 {

    /**
     * Where tracked events are sent; public and non-final like ApiHosts, so a host can point it elsewhere.
     */
    public static String reportUrl = "http://metrics.example/report";

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getAppName() {
        return "Evan";
    }

    @Override
    public String getMemberId() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getReportUrl() {
        return reportUrl;
    }

    /**
     * This is not an interface override; it reads ApiHosts.dddHost on each call, so later changes
     * to that field show through.
     */
    public String getReportHost() {
        return ApiHosts.dddHost;
    }

    @Override
    public String getDebugReportUrl() {
        return "http://10.0.101.3:8887/report";
    }

    @Override
    public String getDefaultTopic() {
        return "midu_metrics_log";
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public TrackPolicy getTrackPolicy() {
        // A new policy object is built on every call; all three limits are constants.
        return new TrackPolicy() {
            @Override
            public int getMaxEventCount() {
                return 20;
            }

            @Override
            public long getPeriodSeconds() {
                return 180;
            }

            @Override
            public int getBatchEventCount() {
                return 20;
            }
        };
    }

    @Override
    public void send(String url, Map<String, String> params, String scope, ResponseCallback callback) {
        // Each handler path checks for a null callback, so passing null still sends the request
        // but discards the outcome.
        NapiModule.getInstance().requestUrl(url, params, scope, new StringResponseHandler() {
            @Override
            public void onSuccess(@Nullable Request2 request, int statusCode, Object data) {
                // Success data is cast to String and passed, with the HTTP status code, to the
                // callback's onResponse.
                handleSuccess(request, statusCode, (String) data);
            }

            public void handleSuccess(@Nullable Request2 request, int statusCode, String data) {
                if (callback != null) {
                    callback.onResponse(statusCode, data);
                }
            }

            @Override
            public void onFailed(@Nullable Request2 request, String msg, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(msg, throwable);
                }
            }

            @Override
            public void onCancel(@Nullable Request2 request) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
