/*
 * Forwards resume, pause and destroy to the web view given through setWebView, and does nothing
 * while no view is set.
 */
package com.selbevia.evan.browser.helper;

import android.view.ViewGroup;

import com.norvarel.qu.open.QAppWebView;

/**
 * Passes the host's lifecycle on to its web view: paused while hidden, destroyed with the host.
 */
public class WebControllerProxy {

    private QAppWebView webView;

    public void onCreate() {
        webView = null;
    }

    public void setWebView(QAppWebView webView) {
        this.webView = webView;
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onDestroy() {
        if (webView != null) {
            // The parent check also covers a view that was never attached.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Cleared, so later lifecycle calls do nothing until setWebView supplies a new view.
            webView = null;
        }
    }
}
