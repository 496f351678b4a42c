/*
 * Chrome client that sends file-chooser requests to an optional IWebViewOpenFileChooser and shows
 * JavaScript alerts as toasts. The chooser is set after construction. Until then, the legacy hook
 * answers with null and the newer hook falls back to the base wrapper.
 */
package com.selbevia.evan.browser.widget;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.qruntime.wrapper.WebChromeClientWrapper;
import com.selbevia.midunovel.ui.ToastUtils;

public class MDWebChromeClientWrapper extends WebChromeClientWrapper {

    /**
     * Null until setWebViewOpenFileChooser is called, so both file-chooser paths check it before
     * delegating.
     */
    private IWebViewOpenFileChooser mWebViewOpenFileChooser;

    public MDWebChromeClientWrapper(BaseWebViewManager wm) {
        super(wm);
    }

    public void setWebViewOpenFileChooser(IWebViewOpenFileChooser webViewOpenFileChooser) {
        mWebViewOpenFileChooser = webViewOpenFileChooser;
    }
    @Override
    public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
        if (mWebViewOpenFileChooser != null) {
            mWebViewOpenFileChooser.openFileChooser(uploadMsg, acceptType, capture);

        } else {
            // Delivering null answers the page's pending upload request with no file.
            uploadMsg.onReceiveValue(null);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (mWebViewOpenFileChooser != null) {
            return mWebViewOpenFileChooser.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The alert text becomes a toast instead of a dialog. confirm() releases the script
        // waiting on alert(), and returning true tells the WebView not to show its own alert
        // dialog.
        ToastUtils.makeToast(view.getContext(), message);
        result.confirm();
        return true;
    }
}
