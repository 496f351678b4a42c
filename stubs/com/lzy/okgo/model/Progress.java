package com.lzy.okgo.model;

import com.lzy.okgo.request.GetRequest;

/**
 * Stand-in for okgo 3.x (com.lzy.okgo, not served): how far a download has got, with the request
 * it runs and the exception that stopped it, if any.
 */
public class Progress {
    public GetRequest<?> request;
    public long totalSize = -1;
    public long currentSize;
    public Throwable exception;
}
