/*
 * A body with no content: an empty type string, length 0, and a new stream on each openStream that
 * ends at once. It holds nothing, so close has nothing to release.
 */
package com.norvarel.framework.http.napi.body;

import com.norvarel.framework.http.napi.ResponseBody2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A body with no bytes.
 */
public class EmptyResponseBody implements ResponseBody2 {
    @Override
    public String getContentType() {
        return "";
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public InputStream openStream() {
        return new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public void close() {
    }
}
