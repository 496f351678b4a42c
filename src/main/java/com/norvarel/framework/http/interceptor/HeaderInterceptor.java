/*
 * OkHttp interceptor that adds a User-Agent header to each request and strips the Cookie header
 * when cookies are disabled in HttpConfig.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.framework.http.useragent.UserAgent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * header统一处理
 * <p>
 * Cookie
 * User-Agent
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Read from the HttpConfig singleton once, when the interceptor is created.
     */
    private HttpConfig config = HttpConfig.getInstance();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The copied builder keeps the original headers, and addHeader appends, so a User-Agent
        // already on the request stays next to the built one.
        Request.Builder requestBuilder = request.newBuilder();

        //User-Agent
        requestBuilder.addHeader("User-Agent", UserAgent.buildUserAgent());

        if (!config.enableCookie) {
            //Cookie
            requestBuilder.removeHeader("Cookie");
        }

        return chain.proceed(requestBuilder.build());
    }
}
