package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.util.Map;

/**
 * A request handed to the napi engine; interceptors may change its url and headers.
 */
public interface Request2 extends Closeable {
    String getUrl();

    void setUrl(String url);

    Object getBody();

    Map<String, String> getHeaders();

    void addHeader(String key, String value);

    Method getMethod();

    /**
     * The content uploaded with a POST, or null.
     */
    ResponseBody2 getRequestBody();

    RequestOptions getOptions();

    Object getTag();
}
