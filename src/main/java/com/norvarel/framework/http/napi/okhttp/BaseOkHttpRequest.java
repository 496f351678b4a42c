/*
 * Abstract base for OkHttp-backed requests. BaseRequest stores the method, the URL and a copy of
 * the headers, and an options object can also be stored. Subclasses supply a text description,
 * which toString returns, and the RequestBuilder.
 */
package com.norvarel.framework.http.napi.okhttp;

import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.RequestOptions;
import com.norvarel.framework.http.napi.timing.BaseRequest;
import com.norvarel.framework.http.okhttp.builder.RequestBuilder;

import java.util.Map;

abstract class BaseOkHttpRequest extends BaseRequest {

    public BaseOkHttpRequest(Method method, String url, Map<String, String> headers) {
        super(method, url, headers);
    }

    /**
     * Works like the three-argument form and also sets the inherited handler field, which
     * BaseRequest.getOptions returns.
     */
    public BaseOkHttpRequest(Method method, String url, Map<String, String> headers, RequestOptions handler) {
        super(method, url, headers);
        this.handler = handler;
    }

    @Override
    public String toString() {
        return describe();
    }

    abstract String describe();

    abstract RequestBuilder createOkHttpRequest();
}
