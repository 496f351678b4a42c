/*
 * Shared state and fluent setters for the request builders. The self-referencing parameter T lets
 * each setter return the concrete subclass, so calls such as url(...).addParam(...) chain without
 * casts. Subclasses read the protected fields in build().
 */
package com.norvarel.framework.http.okhttp.builder;

import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects url, tag, headers and params of one request; build() makes the call.
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    /**
     * The unchecked cast holds because each subclass passes itself as T, as GetBuilder,
     * PostFormBuilder and PostStringBuilder do.
     */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        // The caller's map is kept, so a later addHeader writes into that same map.
        this.headers = headers;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        // A LinkedHashMap keeps headers in the order added; a repeated key replaces the earlier
        // value.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
        return (T) this;
    }

    public abstract RequestCall build();
}
