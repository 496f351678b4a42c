/*
 * Logs each request's method, url, response code and elapsed milliseconds at debug level, then
 * returns the response unchanged. The one shared instance holds no state, so a single object can
 * serve every chain.
 */
package com.norvarel.framework.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Last interceptor of every client: logs each request with its status and time taken.
 */
public class CommonInterceptor implements Interceptor {

    private static final String TAG = "CommonInterceptor";
    private static final CommonInterceptor INSTANCE = new CommonInterceptor();

    public static CommonInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The time covers everything after this interceptor in the chain, including the network.
        // If proceed throws, nothing is logged.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
