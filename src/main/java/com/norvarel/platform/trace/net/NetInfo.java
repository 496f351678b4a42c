/*
 * Trace record for one network request. The constructor stores the URL and starts a clock; setters
 * record byte counts, Wi-Fi state, status and error codes; end() or setCostTime stores the elapsed
 * time. Each setter keeps a typed copy and writes a string into the inherited map, so a key is
 * absent until its setter runs and a repeat call overwrites it.
 */
package com.norvarel.platform.trace.net;

import com.norvarel.platform.trace.base.BaseInfo;

public class NetInfo extends BaseInfo {
    private static final String CLASS_TAG = NetInfo.class.getSimpleName();
    private static final String NET_COST_TIME = "cost_time";
    private static final String NET_ERROR_CODE = "error_code";
    private static final String NET_IS_WIFI = "is_wifi";
    private static final String NET_RECEIVED_BYTES = "received_bytes";
    private static final String NET_SENT_BYTES = "sent_bytes";
    private static final String NET_STATUS_CODE = "status_code";
    private static final String NET_URL = "url";
    private long mCostTime = 0;
    private int mErrorCode = 0;
    private boolean mIsWifi = false;
    private long mReceivedBytes = 0;
    private long mSentBytes = 0;
    private long mStartTime = 0;
    private int mStatusCode = 0;
    private String mUrl = "";

    public NetInfo(String url) {
        this.mUrl = url;
        put("url", this.mUrl);
        // The clock starts after the base fields are stamped, so log_time is never later than this
        // start time.
        this.mStartTime = System.currentTimeMillis();
    }

    public void setSentBytes(long sentBytes) {
        this.mSentBytes = sentBytes;
        put(NET_SENT_BYTES, String.valueOf(this.mSentBytes));
    }

    public void setReceivedBytes(long receivedBytes) {
        this.mReceivedBytes = receivedBytes;
        put(NET_RECEIVED_BYTES, String.valueOf(this.mReceivedBytes));
    }

    public void end() {
        if (this.mStartTime > 0) {
            // Example: started at 1000 ms and end() called at 1250 ms stores cost_time "250";
            // calling end() again measures from the same start.
            this.mCostTime = System.currentTimeMillis() - this.mStartTime;
            put("cost_time", String.valueOf(this.mCostTime));
        }
    }

    public void setCostTime(long costTime) {
        // Overwrites any value end() stored, and end() overwrites this one; whichever runs last
        // wins.
        this.mCostTime = costTime;
        put("cost_time", String.valueOf(this.mCostTime));
    }

    public void setIsWifi(boolean wifi) {
        this.mIsWifi = wifi;
        // Stored as "1" or "0", not true or false.
        put(NET_IS_WIFI, String.valueOf(this.mIsWifi ? 1 : 0));
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
        put(NET_STATUS_CODE, String.valueOf(this.mStatusCode));
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
        put(NET_ERROR_CODE, String.valueOf(this.mErrorCode));
    }
}
