package com.norvarel.framework.http.napi.interceptor;

import com.norvarel.framework.http.napi.NapiInterceptor;
import com.norvarel.framework.http.napi.Request2;

/**
 * Tells the server which app sends the request, in the X-App-Name header.
 */
public class AppNameInterceptor implements NapiInterceptor {

    private final String appName;

    public AppNameInterceptor(String appName) {
        this.appName = appName;
    }

    @Override
    public Request2 intercept(Request2 request) {
        request.addHeader("X-App-Name", appName);
        return request;
    }
}
