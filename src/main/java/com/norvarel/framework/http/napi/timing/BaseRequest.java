/*
 * Plain Request2 holding the method, URL, headers, an optional body and an options object. Headers
 * passed to the constructor are copied into a ConcurrentHashMap, and getHeaders returns that map
 * directly, so callers see and change the live map. The tag is the request object itself,
 * getRequestBody returns null, and close does nothing.
 */
package com.norvarel.framework.http.napi.timing;

import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.RequestOptions;
import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.ResponseBody2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseRequest implements Request2 {

    protected String url;
    protected Method method;
    protected Object body;
    /**
     * ConcurrentHashMap rejects null keys and values, so a header map containing a null makes
     * putAll in the constructor throw NullPointerException.
     */
    protected Map<String, String> headers = new ConcurrentHashMap<>();
    protected RequestOptions handler;

    public BaseRequest(Method method, String url, Map<String, String> headers) {
        this.url = url;
        this.method = method;
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Object getBody() {
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Keeps the first value for a key: adding "Accept" twice leaves the first value in place.
     */
    @Override
    public void addHeader(String key, String value) {
        if (!headers.containsKey(key)) {
            headers.put(key, value);
        }
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public ResponseBody2 getRequestBody() {
        return null;
    }

    @Override
    public RequestOptions getOptions() {
        return handler;
    }

    @Override
    public Object getTag() {
        return this;
    }

    @Override
    public void close() throws IOException {

    }
}
