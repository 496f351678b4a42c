package com.norvarel.qu.open.web.qruntime.wrapper;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;

/**
 * Chrome client with the file chooser hook of old WebViews; by default the chooser is answered
 * with no file.
 */
public class WebChromeClientWrapper extends BaseWebChromeClientWrapper {

    public WebChromeClientWrapper(BaseWebViewManager wm) {
        super(wm);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }
}
