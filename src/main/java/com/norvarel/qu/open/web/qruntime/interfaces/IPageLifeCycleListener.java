package com.norvarel.qu.open.web.qruntime.interfaces;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Page loading events of a QAppWebView.
 */
public interface IPageLifeCycleListener {

    void pageStart(View view, String url, Bitmap favicon);

    void pageFinish(View view, String url);

    void pageError(View view, String url);

    /**
     * True when the listener handled the url and the WebView must not load it.
     */
    boolean shouldOverrideUrlLoading(View view, String url);
}
