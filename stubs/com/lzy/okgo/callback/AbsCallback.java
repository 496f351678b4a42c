package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Stand-in for okgo 3.x (com.lzy.okgo, not served): turns the raw OkHttp response into T (on the
 * network thread) and receives the outcome (on the main thread).
 */
public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /**
     * The request failed (network error after the retries, or convertResponse threw).
     */
    public void onError(Response<T> response) {
    }
}
