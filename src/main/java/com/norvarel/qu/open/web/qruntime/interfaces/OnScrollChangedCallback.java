package com.norvarel.qu.open.web.qruntime.interfaces;

/**
 * The new scroll position of a QAppWebView.
 */
public interface OnScrollChangedCallback {
    void onScroll(int l, int t);
}
