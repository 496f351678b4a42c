package com.norvarel.framework.http.napi;

/**
 * Changes or replaces a request before it is sent.
 */
public interface NapiInterceptor {
    Request2 intercept(Request2 request);
}
