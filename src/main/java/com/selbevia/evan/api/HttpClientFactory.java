/*
 * Builds and caches three OkHttp clients that share 10-second timeouts and HTTP/1.1 only, and
 * differ in their interceptors. getClient adds common headers, request signing and error logging;
 * getSimpleClient adds headers and error logging without signing; getPooledClient adds only error
 * logging, plus a small connection pool. Each client is created on first request with
 * double-checked locking on a volatile field. All three lock the same class monitor, so concurrent
 * first calls build one instance. createBuilder and createLogListener are public helpers that the
 * builders reuse.
 */
package com.selbevia.evan.api;

import com.selbevia.evan.util.CommonParams;
import com.selbevia.evan.util.RequestParamsBuilder;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.okhttp.ErrorReportInterceptor;
import com.selbevia.midunovel.common.okhttp.HeaderInterceptor;
import com.selbevia.midunovel.common.okhttp.SignInterceptor;
import com.selbevia.midunovel.common.utils.LogUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class HttpClientFactory {

    /**
     * Read without a lock on the fast path; volatile makes the fully built client visible to other
     * threads once it is assigned.
     */
    private static volatile OkHttpClient client;

    /**
     * Returns the signing client; the second null check inside the lock stops a second build when
     * two threads miss the fast path together.
     */
    public static OkHttpClient getClient() {
        if (client != null) return client;
        synchronized (HttpClientFactory.class) {
            if (client == null) {
                client = buildClient();
            }
            return client;
        }
    }

    private static OkHttpClient buildClient() {
        // Interceptors run in the order added: headers, then signature, then error reporting. Both
        // lambdas read the version name from CommonComponent each time they are invoked, so the
        // config provider need not exist yet when the client is built.
        return createBuilder()
                .addInterceptor(new HeaderInterceptor(
                        () -> CommonParams.buildCommonParams(CommonComponent.getConfig().getVersionName())))
                .addInterceptor(new SignInterceptor(map -> RequestParamsBuilder.toQueryString(
                        RequestParamsBuilder.buildParams(CommonComponent.getConfig().getVersionName(), map))))
                .addInterceptor(new ErrorReportInterceptor(createLogListener()))
                .build();
    }

    private static volatile OkHttpClient simpleClient = null;

    public static OkHttpClient getSimpleClient() {
        if (simpleClient != null) return simpleClient;
        synchronized (HttpClientFactory.class) {
            if (simpleClient == null) {
                // Built inline rather than from createBuilder, with the same timeouts and
                // protocol, and without the SignInterceptor.
                simpleClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .protocols(Collections.unmodifiableList(Collections.singletonList(Protocol.HTTP_1_1)))
                        .addInterceptor(new HeaderInterceptor(
                                () -> CommonParams.buildCommonParams(CommonComponent.getConfig().getVersionName())))
                        .addInterceptor(new ErrorReportInterceptor(createLogListener()))
                        .build();
            }
        }
        return simpleClient;
    }

    //创建OkHttp Builder
    public static OkHttpClient.Builder createBuilder() {
        // Each call returns a new builder, so callers can add interceptors without touching the
        // other clients.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .protocols(Collections.unmodifiableList(Collections.singletonList(Protocol.HTTP_1_1)));
    }

    //创建ErrorListener
    public static ErrorReportInterceptor.ErrorListener createLogListener() {
        // A new listener is made per call; both callbacks only log, one with the URL and exception
        // text, the other with the URL, HTTP code and message.
        return new ErrorReportInterceptor.ErrorListener() {
            @Override
            public void onException(String url, Throwable throwable) {
                LogUtils.error(url + " load failed, error:" + throwable.toString());
            }

            @Override
            public void onHttpError(String url, int errorCode, String errorMsg) {
                LogUtils.error(url + " load failed, error code:" + errorCode + ", error msg:" + errorMsg);
            }
        };
    }

    private static volatile OkHttpClient pooledClient = null;

    public static OkHttpClient getPooledClient() {
        if (pooledClient != null) return pooledClient;
        synchronized (HttpClientFactory.class) {
            if (pooledClient == null) {
                pooledClient = buildPooledClient();
            }
            return pooledClient;
        }
    }

    private static OkHttpClient buildPooledClient() {
        // ConnectionPool(3, 10, SECONDS) keeps at most 3 idle connections and closes each after 10
        // s of idleness; no header or sign interceptor is added.
        return createBuilder()
                .addInterceptor(new ErrorReportInterceptor(createLogListener()))
                .connectionPool(new ConnectionPool(3, 10, TimeUnit.SECONDS))
                .build();
    }
}
