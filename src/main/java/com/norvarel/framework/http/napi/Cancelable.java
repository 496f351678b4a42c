package com.norvarel.framework.http.napi;

/**
 * Handle of an enqueued request.
 */
public interface Cancelable {
    boolean isCanceled();

    Timing getTiming();

    Request2 getRequest();
}
