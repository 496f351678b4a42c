/*
 * Runs a built request on the client shared through OkHttpManager, with optional per-call timeouts
 * set in milliseconds. The setters only store values; buildCall reads them, so they must be set
 * before it is called.
 */
package com.norvarel.framework.http.okhttp.request;

import com.norvarel.framework.http.callback.Callback;
import com.norvarel.framework.http.okhttp.OkHttpManager;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A request ready to run on the shared client; timeouts set here give it a client of its own.
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    /**
     * 0, the default, or a negative value keeps the shared client's timeout.
     */
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public RequestCall connectTimeout(long millis) {
        this.connectTimeout = millis;
        return this;
    }

    public RequestCall readTimeout(long millis) {
        this.readTimeout = millis;
        return this;
    }

    public RequestCall writeTimeout(long millis) {
        this.writeTimeout = millis;
        return this;
    }

    /**
     * With a callback, upload progress goes to it.
     */
    public Call buildCall(Callback callback) {
        OkHttpClient client = OkHttpManager.getInstance().getOkHttpClient();
        // Only positive timeouts are applied. For example, readTimeout(5000) alone gives a derived
        // client with a 5 s read timeout and the shared connect and write timeouts; newBuilder
        // keeps the shared client's pool and dispatcher.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connectTimeout > 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (readTimeout > 0) {
                builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            }
            if (writeTimeout > 0) {
                builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        // generateRequest runs again on every buildCall, so each call gets a freshly built body.
        return client.newCall(okHttpRequest.generateRequest(callback));
    }
}
