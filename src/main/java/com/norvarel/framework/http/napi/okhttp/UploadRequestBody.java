package com.norvarel.framework.http.napi.okhttp;

import com.norvarel.framework.http.napi.ResponseBody2;
import com.norvarel.framework.http.napi.util.ProgressListener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Request Body wrapper. upload progress
 */
class UploadRequestBody extends RequestBody {

    private final ProgressListener listener;
    private final ResponseBody2 body;


    /**
     * 32 KiB copy buffer, kept per instance.
     */
    private byte[] buffer = new byte[32768];
    private InputStream inputStream = null;
    private BufferedSink bufferedSink;

    public UploadRequestBody(ResponseBody2 body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.getContentLength();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(body.getContentType());
    }

    /**
     * The stream is opened once per write and cached. writeTo closes it in finally and clears
     * the cache, so the next write opens a new stream.
     */
    private InputStream openInputStream() throws IOException {
        if (inputStream != null) {
            return inputStream;
        } else {
            synchronized (this) {
                inputStream = body.openStream();
            }

            return inputStream;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        InputStream inputStream = null;
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = createBufferedSink(sink);
            inputStream = this.openInputStream();

            int length = 0;
            // read returns -1 at end of stream. The loop also stops on a read of 0.
            while ((length = inputStream.read(buffer)) > 0) {
                bufferedSink.write(buffer, 0, length);
            }
            // Pushes the buffered bytes through the counting sink before close, so the last
            // progress call is delivered.
            bufferedSink.emit();
        } catch (IOException error) {
            error.printStackTrace();
            throw error;
        } finally {
            Util.closeQuietly(bufferedSink);
            Util.closeQuietly(inputStream);
            this.bufferedSink = null;
            this.inputStream = null;
        }
    }

    /**
     * The wrapper is cached for one write; writeTo clears it, so each write binds the sink it
     * is given and `written` starts again from zero.
     */
    public BufferedSink createBufferedSink(Sink sink) {
        if (bufferedSink == null) {
            bufferedSink = Okio.buffer(new ForwardingSink(sink) {

                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Counts bytes as Okio flushes them. For example, 32768 of 100000 bytes gives
                    // onProgress(32768, 100000).
                    listener.onProgress(written, body.getContentLength());
                }

            });
        }
        return bufferedSink;
    }
}
