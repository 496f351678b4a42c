/*
 * Turns raw upload progress events into cumulative progress held in a shared ProgressInfo. It
 * dispatches that info when the info's flag allows, then writes the totals and the percentage back
 * into the event. setProgressInfo must be called before onProgress.
 */
package com.norvarel.framework.http.callback;

import com.norvarel.platform.log.Logger;
import com.norvarel.framework.http.basic.ProgressDispatcher;
import com.norvarel.framework.http.model.ProgressInfo;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

/**
 * 网络请求进度callback
 */
public class ProgressCallback extends Callback {

    private ProgressInfo progressInfo;

    public void setProgressInfo(ProgressInfo progressInfo) {
        this.progressInfo = progressInfo;
    }

    @Override
    public void onProgress(ProgressUpdateEvent progressUpdateEvent) {
        long read = progressUpdateEvent.bytes;
        long contentLength = progressUpdateEvent.total;
        Logger.log("read = " + read + "contentLength = " + contentLength);
        //计算进度回传给客户端
        long total = 0;
        // When the stored total exceeds this body's length, the earlier bytes count as done: total
        // 1000, length 400 and read 100 give 600 + 100 = 700. Otherwise this body alone sets both
        // numbers.
        if (progressInfo.totalBytes > contentLength) {
            total = progressInfo.totalBytes - contentLength;
            total = total + read;
        } else {
            total = read;
            progressInfo.totalBytes = contentLength;
        }
        progressInfo.currentBytes = total;
        if (progressInfo.dispatchEnabled) {
            ProgressDispatcher.dispatch(progressInfo);
        }
        progressUpdateEvent.setBytes(progressInfo.currentBytes);
        progressUpdateEvent.setTotal(progressInfo.totalBytes);
        // Guards against dividing by zero: 700 of 1000 gives 70, and a zero total leaves the
        // event's progress unchanged.
        if (progressInfo.totalBytes > 0) {
            progressUpdateEvent.setProgress((int) (progressInfo.currentBytes * 100 / progressInfo.totalBytes));
        }
    }
}
