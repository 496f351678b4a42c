package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.napi.NapiInterceptor;
import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.useragent.UserAgent;

/**
 * Default napi interceptor: gives a request the library User-Agent unless it has one.
 */
public class DefaultInterceptor implements NapiInterceptor {

    private static final DefaultInterceptor INSTANCE = new DefaultInterceptor();

    public static DefaultInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Request2 intercept(Request2 request) {
        request.addHeader("User-Agent", UserAgent.buildUserAgent());
        return request;
    }
}
