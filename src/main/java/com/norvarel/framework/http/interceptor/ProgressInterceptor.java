/*
 * Interceptor that wraps each request body in a ProgressRequestBody tied to the given callback, so
 * upload bytes are counted as the body is written.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.callback.Callback;
import com.norvarel.framework.http.progress.ProgressRequestBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 进度拦截器
 */
public class ProgressInterceptor implements Interceptor {
    private Callback listener;

    public ProgressInterceptor(Callback listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Requests without a body, such as most GETs, go through unchanged.
        if (request.body() == null) {
            return chain.proceed(request);
        }

        // Keeps the original method and swaps only the body.
        Response response = chain.proceed(request.newBuilder().method(request.method(), new ProgressRequestBody(request.body(), listener)).build());

        return response;

    }
}
