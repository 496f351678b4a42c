/*
 * Collects the URL, tag, params, headers and id of one HTTP request and turns them into an okhttp
 * Request. build() wraps the request in a RequestCall, whose buildCall calls generateRequest. That
 * asks the subclass for a body, wraps it for progress, sets URL, tag and headers, and then lets
 * the subclass pick the method and build.
 */
package com.norvarel.framework.http.okhttp.request;

import com.norvarel.framework.http.callback.Callback;
import com.norvarel.framework.http.progress.ProgressRequestBody;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request's parts; subclasses give the body and the method.
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        // A null URL fails at construction instead of later, when the Request is built.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * The okhttp request; with a callback the body reports its upload progress to it.
     */
    public Request generateRequest(Callback callback) {
        RequestBody body = buildRequestBody();
        if (body != null && callback != null) {
            body = new ProgressRequestBody(body, callback);
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        // A null or empty map leaves the builder with no headers; otherwise this map replaces any
        // headers already on the builder.
        if (headers != null && !headers.isEmpty()) {
            builder.headers(Headers.of(headers));
        }
        return buildRequest(builder, body);
    }
}
