/*
 * ResponseBody wrapper that counts bytes as the caller reads them and reports each read to a
 * Callback. Content type, length and bytes come from the wrapped body. Progress goes to onProgress
 * on the reading thread and to onDownloadProgress through ThreadUtils.post.
 */
package com.norvarel.framework.http.progress;

import com.norvarel.framework.core.utils.ThreadUtils;
import com.norvarel.framework.http.callback.Callback;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 进度ResponseBody
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final Callback listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, Callback progressListener) {
        this.body = responseBody;
        this.listener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once and cached, so every caller shares one running byte
        // count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // At end of stream the count stops growing and the done flag is set: a 3000-byte
                // body read as 2048 bytes, 952 bytes and then -1 reports 2048, 3000, and 3000 with
                // done.
                final ProgressUpdateEvent progressUpdateEvent = new ProgressUpdateEvent(totalBytesRead, body.contentLength(), bytesRead == -1);
                // Without a listener, the bytes still pass through but no progress is reported.
                if (listener != null) {
                    listener.onProgress(progressUpdateEvent);
                    // Both calls share one event object, so changes made in onProgress, such as
                    // those ProgressCallback writes back, are visible in onDownloadProgress.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadProgress(progressUpdateEvent);
                        }
                    });
                }
                return bytesRead;
            }
        };
    }
}
