/*
 * Adapts an OkHttp Response to Response2. code and getBody delegate to the wrapped response and
 * return -1 and null when it is null, and close releases the body once. finalize calls close, so a
 * response that is dropped unclosed still has its body released when it is collected.
 */
package com.norvarel.framework.http.napi.okhttp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.http.napi.Response2;
import com.norvarel.framework.http.napi.ResponseBody2;
import com.norvarel.framework.http.napi.util.IoUtils;

import okhttp3.Response;

class OkHttpResponse implements Response2 {

    private final Response response;
    private boolean closed = false;

    OkHttpResponse(Response response) {
        this.response = response;
    }

    @Override
    public int code() {
        return response == null ? -1 : response.code();
    }

    @Override
    public ResponseBody2 getBody() {
        // Each call wraps the OkHttp body in a new StreamResponseBody.
        return response == null ? null : StreamResponseBody.create(response.body());
    }

    @Override
    public void close() {
        if (!closed) {
            try {
                if (response != null && response.body() != null) {
                    IoUtils.closeQuietly(response.body());
                }
                // The flag is set only after closing succeeds. If closing throws, the error is
                // printed and a later close tries again.
                closed = true;
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
