package com.norvarel.framework.http.model;

import org.greenrobot.eventbus.EventBus;

/**
 * Progress of one body: bytes done of total (-1 when unknown), in percent once known.
 */
public class ProgressUpdateEvent {
    public long bytes;
    public long total;
    public boolean done;
    public int progress;

    public ProgressUpdateEvent(long bytes, long total, boolean done) {
        this.bytes = bytes;
        this.total = total;
        this.done = done;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Posts this event on the default EventBus.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
