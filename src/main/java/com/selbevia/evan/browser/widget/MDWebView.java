/*
 * WebView subclass that supplies MDWebChromeClientWrapper as its chrome client, creating it on the
 * first getWebChromeClient call and reusing it afterwards. The listener and file-chooser setters
 * forward to that wrapper, but they do nothing while it is still null. They take effect only after
 * getWebChromeClient has run at least once.
 */
package com.selbevia.evan.browser.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.norvarel.qu.open.QAppWebView;
import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;

import java.util.ArrayList;
import java.util.List;

public class MDWebView extends QAppWebView {

    private MDWebChromeClientWrapper mWebChromeClientWrapper;

    public MDWebView(Context context) {
        super(context);
    }

    public MDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setSafeBrowsingWhitelist exists from API 27 (O_MR1), and the listed origins are exempted
        // from Safe Browsing checks. Only this attrs constructor applies the list; views built
        // with MDWebView(Context) skip it. Any Throwable is swallowed, so construction does not
        // fail here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            List<String> list = new ArrayList<>();
            list.add("https://static.app.example");
            list.add("https://m.app.example");
            try {
                setSafeBrowsingWhitelist(list, null);
            } catch (Throwable throwable) {
            }
        }
    }


    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        if (mWebChromeClientWrapper == null)
            mWebChromeClientWrapper = new MDWebChromeClientWrapper(wm);
        return mWebChromeClientWrapper;
    }

    @Override
    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        // Silently ignored if getWebChromeClient has not created the wrapper yet.
        if (mWebChromeClientWrapper != null)
            mWebChromeClientWrapper.setWebChromeClientListener(listener);

    }

    public void setWebViewOpenFileChooser(IWebViewOpenFileChooser webViewOpenFileChooser) {
        if (mWebChromeClientWrapper != null)
            mWebChromeClientWrapper.setWebViewOpenFileChooser(webViewOpenFileChooser);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);


    }
}
