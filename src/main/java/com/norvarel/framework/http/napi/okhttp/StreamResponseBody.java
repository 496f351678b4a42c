/*
 * Adapts an OkHttp ResponseBody to the napi ResponseBody2 interface. The content length and type
 * are captured once, at creation. The underlying stream may be opened only a single time.
 */
package com.norvarel.framework.http.napi.okhttp;

import com.norvarel.framework.http.napi.ResponseBody2;
import com.norvarel.framework.http.napi.body.EmptyResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Okhttp Response Body Wrapper from another
 */
class StreamResponseBody implements ResponseBody2 {

    private String contentType;
    private long contentLength;

    private ResponseBody body;
    private boolean opened = false;

    private StreamResponseBody(long contentLength, String contentType, ResponseBody body) {
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.body = body;
    }

    static ResponseBody2 create(ResponseBody body) {
        // A missing OkHttp body becomes an EmptyResponseBody, so callers never get null.
        if (body == null) {
            return new EmptyResponseBody();
        }
        long contentLength = body.contentLength();
        MediaType mediaType = body.contentType();
        String contentType;
        if (mediaType != null) {
            contentType = mediaType.toString();
        } else {
            // A body without a media type reports an empty content type string.
            contentType = "";
        }

        ResponseBody2 responseBody = new StreamResponseBody(contentLength, contentType, body);
        return responseBody;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }


    @Override
    public InputStream openStream() throws IOException {
        // Synchronized, so two threads can't both open the stream. A second call throws
        // IOException, because an OkHttp body can be read only once.
        synchronized (this) {
            if (opened) {
                throw new IOException();
            }
            opened = true;
            return body.byteStream();
        }
    }

    /**
     * Does nothing; the body is released by closing the stream from openStream.
     */
    @Override
    public void close() throws IOException {
    }
}
