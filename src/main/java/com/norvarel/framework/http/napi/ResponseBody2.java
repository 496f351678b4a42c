package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A body as a stream with its content type and length (-1 when unknown).
 */
public interface ResponseBody2 extends Closeable {
    String getContentType();

    long getContentLength();

    InputStream openStream() throws IOException;
}
