package com.norvarel.framework.http.napi;

import java.io.Closeable;

/**
 * A response received by the napi engine.
 */
public interface Response2 extends Closeable {
    int code();

    ResponseBody2 getBody();

    @Override
    void close();
}
