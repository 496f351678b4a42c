package com.norvarel.qu.open.monitor;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Talks to the page: the injected object lets the page report when its script starts and when
 * its DOM is loaded, and performance.timing is read back as JSON.
 */
class PerformanceTimingHelper {
    private static final String TIMING_SCRIPT = "JSON.stringify(window.performance.timing)";

    static void injectPerformanceTimingJS(WebView webView) {
        webView.addJavascriptInterface(new MonitorBridge(webView.hashCode()), BlankPageMonitor.BRIDGE_OBJECT_NAME);
    }

    static void injectPerformanceTimingJS(com.tencent.smtt.sdk.WebView webView) {
        webView.addJavascriptInterface(new MonitorBridge(webView.hashCode()), BlankPageMonitor.BRIDGE_OBJECT_NAME);
    }

    static void getPerformanceTiming(WebView webView, final IResultCallback<String> callback) {
        webView.evaluateJavascript(TIMING_SCRIPT, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
    }

    static void getPerformanceTiming(com.tencent.smtt.sdk.WebView webView, final IResultCallback<String> callback) {
        webView.evaluateJavascript(TIMING_SCRIPT, new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
    }

    /**
     * The page's script calls qapp_monitor.onJsStart() at the top of the page and
     * qapp_monitor.onDomLoaded() once the DOM is loaded.
     */
    static class MonitorBridge {
        private final int mark;

        MonitorBridge(int mark) {
            this.mark = mark;
        }

        @JavascriptInterface
        public void onJsStart() {
            BlankPageMonitor.getInstance().onJsStartNode(mark);
        }

        @JavascriptInterface
        public void onDomLoaded() {
            BlankPageMonitor.getInstance().onContentLoadFinishNode(mark);
        }
    }
}
