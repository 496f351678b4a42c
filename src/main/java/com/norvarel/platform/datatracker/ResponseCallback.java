package com.norvarel.platform.datatracker;

/**
 * Outcome of one report request sent through the host's sender.
 */
public interface ResponseCallback {
    void onResponse(int statusCode, String response);

    void onFailure(String reason, Throwable e);

    void onCancel();
}
