/*
 * Holds one process-wide OkHttpClient behind a lazily made singleton and hands out fresh builders
 * for GET, form POST and string POST requests. init may be called more than once: the first call
 * creates the instance, and later calls swap in a new client unless they pass null. getInstance
 * before any init creates the instance with a default OkHttpClient.
 */
package com.norvarel.framework.http.okhttp;

import com.norvarel.framework.http.okhttp.builder.GetBuilder;
import com.norvarel.framework.http.okhttp.builder.PostFormBuilder;
import com.norvarel.framework.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Holds the shared OkHttpClient and starts the request builders.
 */
public class OkHttpManager {

    private static volatile OkHttpManager instance;
    private OkHttpClient okHttpClient;

    private OkHttpManager(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * Sets the client every later call is built on.
     */
    public static OkHttpManager init(OkHttpClient okHttpClient) {
        synchronized (OkHttpManager.class) {
            if (instance == null) {
                instance = new OkHttpManager(okHttpClient);
            } else if (okHttpClient != null) {
                // Replacing the field affects only calls that read the client after this point.
                instance.okHttpClient = okHttpClient;
            }
        }
        return instance;
    }

    /**
     * Before init, a client with OkHttp's defaults.
     */
    public static OkHttpManager getInstance() {
        // The null check sits outside the lock, so two threads may both reach init(null); the
        // check inside init lets only one of them create the instance.
        if (instance == null) {
            return init(null);
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * These builder factories are static and do not read the instance.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
