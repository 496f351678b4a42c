package com.norvarel.framework.http.model;

/**
 * Overall progress of a transfer made of several bodies.
 */
public class ProgressInfo {
    public long totalBytes;
    public long currentBytes;
    public boolean dispatchEnabled;
}
