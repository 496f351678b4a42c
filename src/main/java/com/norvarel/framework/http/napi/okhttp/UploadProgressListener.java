/*
 * Forwards upload progress from the writing thread to the handler on the main thread, via
 * IoUtils.runOnMainThread.
 */
package com.norvarel.framework.http.napi.okhttp;

import com.norvarel.framework.http.napi.Cancelable;
import com.norvarel.framework.http.napi.ResponseHandler;
import com.norvarel.framework.http.napi.util.IoUtils;
import com.norvarel.framework.http.napi.util.ProgressListener;

import java.io.IOException;

class UploadProgressListener implements ProgressListener {

    private ResponseHandler handler;
    private Cancelable cancelable;

    UploadProgressListener(Cancelable cancelable, ResponseHandler handler) {
        this.handler = handler;
        this.cancelable = cancelable;
    }


    @Override
    public void onProgress(final long totalWritten, final long contentLength) throws IOException {

        IoUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cancel is checked when the posted task runs, not when progress is reported, so
                // updates still queued when a cancel happens are dropped.
                if (!cancelable.isCanceled() && handler != null) {
                    handler.onUploadProgress(cancelable.getRequest(), totalWritten, contentLength);
                }
            }
        });
    }
}
