package com.norvarel.qu.open.web.qruntime.interfaces;

/**
 * Title and progress of the page in a QAppWebView.
 */
public interface IWebChromeClientListener {

    void onTitleChanged(String title);

    void onProgressChanged(int progress);
}
