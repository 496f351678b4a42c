package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.qu.open.monitor.BlankPageMonitor;
import com.norvarel.qu.open.utlis.UrlUtils;
import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.norvarel.qu.open.web.qruntime.interfaces.OnScrollChangedCallback;
import com.norvarel.qu.open.web.qruntime.wrapper.WebChromeClientWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The container's WebView: JavaScript on, the JS bridge with the registered APIs, page events to
 * an IPageLifeCycleListener, title and progress to an IWebChromeClientListener, and the blank-page
 * monitor's hooks.
 */
public class QAppWebView extends WebView {

    protected BaseWebViewManager wm;
    private BaseWebChromeClientWrapper chromeClient;
    private OnScrollChangedCallback onScrollChangedCallback;

    public QAppWebView(Context context) {
        super(context);
        init();
    }

    public QAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        BlankPageMonitor.getInstance().onWebViewCreateNode(this, System.currentTimeMillis());
        wm = new BaseWebViewManager(this);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(wm.getNativeBridge(), BaseWebViewManager.NATIVE_NAME);
        BlankPageMonitor.getInstance().injectMonitorJavascriptInterface(this);
        setWebViewClient(wm.getWebViewClient());
        setWebChromeClient(getWebChromeClient());
    }

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        if (chromeClient == null) {
            chromeClient = new WebChromeClientWrapper(wm);
        }
        return chromeClient;
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        getWebChromeClient().setWebChromeClientListener(listener);
    }

    public void setPageLifeCycleListener(IPageLifeCycleListener listener) {
        wm.setPageLifeCycleListener(listener);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l, t);
        }
    }

    /**
     * This WebView's instance of the JS API registered under name (its namespace or class name).
     */
    public AbstractApiHandler getApiInstance(String name) {
        return wm.getApiInstance(name);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (url != null) {
            UrlUtils.addUrl(url);
            BlankPageMonitor.getInstance().onUrlRequest(this, url);
        }
    }

    /**
     * Calls the handler the page registered under method with args; its result is dropped.
     */
    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /**
     * Calls the handler the page registered under method with args and hands its result to
     * handler: null when the page has no such handler.
     */
    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        String script = "(function(){var b=window._qappBridge;var h=b&&b.handlers[" + JSONObject.quote(method) + "];"
                + "return h?h.apply(null," + new JSONArray(Arrays.asList(args == null ? new Object[0] : args)) + "):null;})()";
        evaluate(script, handler);
    }

    /**
     * Tells handler whether the page registered a handler under method.
     */
    public void hasJavascriptMethod(String method, OnReturnValue<Boolean> handler) {
        evaluate("(function(){var b=window._qappBridge;return !!(b&&b.handlers[" + JSONObject.quote(method) + "]);})()", handler);
    }

    private <T> void evaluate(String script, final OnReturnValue<T> handler) {
        evaluateJavascript(script, handler == null ? null : new ValueCallback<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceiveValue(String value) {
                handler.onValue((T) BaseWebViewManager.parseJson(value));
            }
        });
    }

    @Override
    public void destroy() {
        BlankPageMonitor.getInstance().onViewDestroy(this);
        super.destroy();
    }
}
