/*
 * RequestBody wrapper that passes content type, length and bytes through to the wrapped body. It
 * counts bytes as they are written and posts a ProgressUpdateEvent after each write.
 */
package com.norvarel.framework.http.progress;

import com.norvarel.framework.http.callback.Callback;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 进度RequestBody
 */
public class ProgressRequestBody extends RequestBody {

    protected RequestBody body;
    protected CountingSink countingSink;
    protected Callback listener;

    public ProgressRequestBody(RequestBody body, Callback listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override public MediaType contentType() {
        return body.contentType();
    }

    /**
     * An IOException from the wrapped body becomes -1, OkHttp's value for an unknown length, so
     * the call does not fail here.
     */
    @Override public long contentLength() {
        try {
            return body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo call creates a new counting sink, so a body written twice starts counting
        // from zero again.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        body.writeTo(bufferedSink);
        // Flushes so that bytes still held in this buffer reach the counting sink before writeTo
        // returns.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        private long contentLength = 0;


        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Zero means the length has not been fetched yet, so it is read from the outer body on
            // the first write.
            if (contentLength == 0) {
                contentLength = contentLength();
            }
            bytesWritten += byteCount;
            // The done flag is set when the count reaches the length: 2048 bytes sent as two
            // 1024-byte writes post (1024, 2048, false) and then (2048, 2048, true).
            new ProgressUpdateEvent(bytesWritten, contentLength, bytesWritten == contentLength).post();
        }
    }
}
