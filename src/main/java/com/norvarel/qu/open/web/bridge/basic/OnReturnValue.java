package com.norvarel.qu.open.web.bridge.basic;

/**
 * Receives what a page's JavaScript handler returned; null when the page has no such handler.
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
