package com.selbevia.evan.util;

import android.webkit.WebSettings;

import com.norvarel.qu.open.QAppWebView;

/**
 * Settings the app's web pages need: JavaScript and its storage, pages fitted to the screen,
 * text not scaled by the system font size, and http images on https pages.
 */
public class WebViewConfigurer {

    public static void configure(QAppWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
