/*
 * Stand-in for the Tencent X5 (TBS) WebChromeClient (com.tencent.smtt.sdk.WebChromeClient), which
 * is not served: only its file chooser parameters are named by the app.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    /**
     * What a page asks of a file chooser.
     */
    public abstract static class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }
}
