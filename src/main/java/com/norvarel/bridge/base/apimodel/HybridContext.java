package com.norvarel.bridge.base.apimodel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * The WebView a bridge call came from, and its Activity.
 */
public class HybridContext {
    private final View webView;

    public HybridContext(View webView) {
        this.webView = webView;
    }

    public View getWebView() {
        return webView;
    }

    public Context getContext() {
        return webView.getContext();
    }

    /**
     * The Activity the WebView lives in, or null when it is not in one.
     */
    public Activity getActivity() {
        Context context = webView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
