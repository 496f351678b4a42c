package com.norvarel.qu.open.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The timings of one page load in one WebView. The nonce tells one load from the next on the
 * same record.
 */
class LoadDuration {
    private static final AtomicLong NONCES = new AtomicLong();

    int mark;
    String url;
    long webViewCreateStartTs;
    long urlLoadStartTs;
    long jsExecutingStartTs;
    long contentLoadedTs;
    String performanceTiming;
    boolean loading;
    int webViewType;
    List<TimePiece.TimeoutToken> timeoutTokens = new ArrayList<>();

    private long nonce = NONCES.incrementAndGet();

    long getNonce() {
        return nonce;
    }

    /**
     * Clears the page's state and starts a new nonce; mark and the WebView creation time stay.
     */
    void resetPage() {
        nonce = NONCES.incrementAndGet();
        url = null;
        urlLoadStartTs = 0;
        jsExecutingStartTs = 0;
        contentLoadedTs = 0;
        performanceTiming = null;
        loading = false;
        webViewType = 0;
        timeoutTokens = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "LoadDuration{mark=" + mark + ", url=" + url + ", nonce=" + nonce + ", create=" + webViewCreateStartTs
                + ", start=" + urlLoadStartTs + ", head=" + jsExecutingStartTs + ", dom=" + contentLoadedTs
                + ", loading=" + loading + ", type=" + webViewType + "}";
    }
}
