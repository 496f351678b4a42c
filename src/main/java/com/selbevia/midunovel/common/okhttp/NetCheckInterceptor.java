/*
 * Interceptor that checks connectivity through NetworkUtils before each request and fails fast
 * when no network is reported.
 */
package com.selbevia.midunovel.common.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selbevia.midunovel.common.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 无网络
 */
public class NetCheckInterceptor implements Interceptor {
    private Context context;

    public NetCheckInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The check runs before proceed, so no connection is attempted when it fails.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new NetInvalidException();
        }
        Request request = chain.request();

        return chain.proceed(request);
    }

    /**
     * Unchecked, not an IOException, so it reaches callers outside OkHttp's IOException handling.
     */
    public static class NetInvalidException extends RuntimeException {
        NetInvalidException() {
            super("net work is invalid");
        }
    }
}
