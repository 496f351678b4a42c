/*
 * Interceptor that copies every entry from an optional HeaderProvider onto each outgoing request.
 * The provider is asked afresh for every request, so headers can change between calls.
 */
package com.selbevia.midunovel.common.okhttp;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 设置header
 */
public final class HeaderInterceptor implements Interceptor {
    private HeaderProvider headerProvider;

    public HeaderInterceptor(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // With no provider, or a null or empty map, the original request is sent untouched.
        if (headerProvider == null) {
            return chain.proceed(chain.request());
        } else {
            Map<String, String> headers = headerProvider.getHeaders();
            if (headers == null || headers.isEmpty()) {
                return chain.proceed(chain.request());
            }

            Request.Builder builder = chain.request().newBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // addHeader appends, so a name the request already carries gets an extra value
                // instead of being replaced; each map key can appear only once.
                builder.addHeader(header.getKey(), header.getValue());
            }

            return chain.proceed(builder.build());
        }
    }

    public interface HeaderProvider {
        Map<String, String> getHeaders();
    }
}
