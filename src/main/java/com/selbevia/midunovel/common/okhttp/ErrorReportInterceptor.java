/*
 * Interceptor that reports failed HTTP responses and thrown errors to an optional listener, keyed
 * by request URL. It passes responses and exceptions on unchanged.
 */
package com.selbevia.midunovel.common.okhttp;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异常上报
 */
public class ErrorReportInterceptor implements Interceptor {
    private ErrorListener errorListener;

    public ErrorReportInterceptor(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Without a listener the request goes straight through with no URL work.
        if (errorListener == null) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();

        String url = request.url().toString();

        try {
            Response response = chain.proceed(request);
            // isSuccessful covers codes 200–299 only. A 404, for example, calls onHttpError(url,
            // 404, message), and the same 404 response is still returned to the caller.
            if (!response.isSuccessful()) {
                errorListener.onHttpError(url, response.code(), response.message());
            }
            return response;
        } catch (Throwable e) {
            errorListener.onException(url, e);
            // Rethrown after reporting, so the listener observes the failure without swallowing
            // it; precise rethrow lets a Throwable catch compile under the IOException signature.
            throw e;
        }
    }

    public interface ErrorListener {
        void onHttpError(String url, int code, String message);

        void onException(String url, Throwable e);
    }
}
