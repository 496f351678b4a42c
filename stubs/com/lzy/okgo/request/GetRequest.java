/*
 * Every HTTP status goes to convertResponse and ends in onSuccess unless the conversion throws,
 * unlike okgo, which reports 404 and 5xx answers through onError; no cache mode, headers or
 * parameters are applied.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * Stand-in for okgo 3.x (com.lzy.okgo, not served): a GET of one URL, sent over OkGo's OkHttp
 * client and retried on network errors as many times as OkGo's retry count says.
 */
public class GetRequest<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Request buildRequest() {
        return new Request.Builder().url(url).get().build();
    }

    public Call newCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(buildRequest());
    }

    public void execute(final AbsCallback<T> callback) {
        send(newCall(), OkGo.getInstance().getRetryCount(), callback);
    }

    private void send(Call call, final int retriesLeft, final AbsCallback<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (retriesLeft > 0 && !failed.isCanceled()) {
                    send(failed.clone(), retriesLeft - 1, callback);
                } else {
                    MAIN.post(() -> callback.onError(Response.<T>error(e, null)));
                }
            }

            @Override
            public void onResponse(Call done, okhttp3.Response raw) {
                try {
                    T body = callback.convertResponse(raw);
                    MAIN.post(() -> callback.onSuccess(Response.success(body, raw)));
                } catch (Throwable t) {
                    MAIN.post(() -> callback.onError(Response.<T>error(t, raw)));
                } finally {
                    raw.close();
                }
            }
        });
    }
}
