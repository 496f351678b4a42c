/*
 * Abstract base with empty default hooks for file-chooser requests from web pages, in two
 * overloads each: one pair for android.webkit types and one for com.tencent.smtt.sdk types. A
 * subclass overrides only the engine and callback style it needs.
 */
package com.selbevia.evan.browser.widget;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public abstract class IWebViewOpenFileChooser {
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false tells the WebView that this hook will not invoke filePathCallback.
        return false;
    }


    public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

    }

    public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}
