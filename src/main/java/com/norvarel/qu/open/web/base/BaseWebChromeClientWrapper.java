/*
 * Forwards page progress and title from the WebView to an optional listener, after the default
 * WebChromeClient handling has run. When no listener is set, both events are dropped.
 */
package com.norvarel.qu.open.web.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;

/**
 * The WebChromeClient of a QAppWebView: passes title and progress to its listener.
 */
public class BaseWebChromeClientWrapper extends WebChromeClient {
    /**
     * Not read in this class; it is protected so subclasses can reach the manager.
     */
    protected final BaseWebViewManager wm;
    private IWebChromeClientListener listener;

    public BaseWebChromeClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            // newProgress is the WebView's load percentage, from 0 to 100.
            listener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onTitleChanged(title);
        }
    }
}
