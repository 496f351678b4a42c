/*
 * Ties one WebView to a set of native API handlers and to its page events. The constructor builds
 * the handlers from a HybridContext of the WebView. getNativeBridge returns the object the script
 * reaches as NATIVE_NAME. getWebViewClient returns a client that injects BRIDGE_SCRIPT after each
 * load and forwards events to the listener. NativeBridge.call finds a handler by the namespace
 * before the last dot and invokes it through JSApiResolver. It then returns JSON at once, or later
 * posts a script to the main thread that fires the page's callback.
 */
package com.norvarel.qu.open.web.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * Runs the JS bridge of one WebView and passes its page events to the page listener.
 *
 * Pages call native code with _qappBridge.call("namespace.method", args, callback) and register
 * handlers for native code with _qappBridge.register(name, function). The script that defines
 * _qappBridge is added to every page when it finishes loading.
 */
public class BaseWebViewManager {

    /**
     * The script calls native code through this global name, so the NativeBridge object must be
     * added to the WebView under exactly this name.
     */
    public static final String NATIVE_NAME = "_qappNative";

    /**
     * The window._qappBridge guard means running the script twice on a page keeps the existing
     * handlers and pending callbacks. call() stores cb under a fresh id such as 'cb1' and sends
     * args as JSON text, turning undefined into null. It then parses a synchronous reply.
     * callback() deletes the stored function before running it, so each id fires at most once. An
     * empty id tells the native side that no callback is wanted.
     */
    static final String BRIDGE_SCRIPT = "(function(){if(window._qappBridge)return;var n=0;window._qappBridge={"
            + "handlers:{},callbacks:{},"
            + "register:function(name,fn){this.handlers[name]=fn;},"
            + "call:function(method,args,cb){var id='';if(cb){id='cb'+(++n);this.callbacks[id]=cb;}"
            + "var r=" + NATIVE_NAME + ".call(method,JSON.stringify(args===undefined?null:args),id);"
            + "return r?JSON.parse(r):null;},"
            + "callback:function(id,value){var cb=this.callbacks[id];if(cb){delete this.callbacks[id];cb(value);}}};})();";

    private final WebView webView;
    private final Map<String, AbstractApiHandler> apiHandlers;
    /**
     * JavascriptInterface calls run off the main thread, and evaluateJavascript must run on the
     * WebView's thread, so scripts are posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Optional. Every WebViewClient hook below checks it for null.
     */
    private IPageLifeCycleListener pageLifeCycleListener;

    public BaseWebViewManager(WebView webView) {
        this.webView = webView;
        // The handlers are created once per manager and bound to this WebView through the
        // HybridContext.
        this.apiHandlers = JSApiResolver.createApiHandlers(new HybridContext(webView));
    }

    public void setPageLifeCycleListener(IPageLifeCycleListener listener) {
        this.pageLifeCycleListener = listener;
    }

    /**
     * The API instance of this WebView registered under name, which is its namespace or its class
     * name; null when there is none.
     */
    public AbstractApiHandler getApiInstance(String name) {
        // Example: "qapp" is found by its key. A full class name misses the map and is found by
        // the scan below. Any other name returns null.
        AbstractApiHandler handler = apiHandlers.get(name);
        if (handler == null) {
            for (AbstractApiHandler candidate : apiHandlers.values()) {
                if (candidate.getClass().getName().equals(name)) {
                    return candidate;
                }
            }
        }
        return handler;
    }

    public Object getNativeBridge() {
        // Returns a new object on each call; it shares this manager's handlers and WebView.
        return new NativeBridge();
    }

    public WebViewClient getWebViewClient() {
        // The client reads the listener field when each event happens, so a listener set after the
        // client is installed still receives events.
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pageLifeCycleListener != null) {
                    pageLifeCycleListener.pageStart(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A new page starts without _qappBridge, so the script is injected on every
                // finish, and its guard makes repeats harmless. Page scripts that run before the
                // load finishes cannot use the bridge yet.
                view.evaluateJavascript(BRIDGE_SCRIPT, null);
                if (pageLifeCycleListener != null) {
                    pageLifeCycleListener.pageFinish(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures reach the listener; failures of subresources are
                // dropped.
                if (pageLifeCycleListener != null && request.isForMainFrame()) {
                    pageLifeCycleListener.pageError(view, request.getUrl().toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself, which is what happens
                // whenever no listener is set.
                return pageLifeCycleListener != null && pageLifeCycleListener.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    /**
     * JSON text of value, as the page reads it back.
     */
    static String toJson(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof String) {
            // quote escapes quotes, backslashes and control characters, so the result is a valid
            // JSON and JS string literal; for example, a"b becomes "a\"b".
            return JSONObject.quote((String) value);
        } else if (value instanceof Number || value instanceof Boolean || value instanceof JSONObject
                || value instanceof JSONArray) {
            return value.toString();
        }
        // Any other object, such as a returned bean, is serialized field by field with Gson.
        return new Gson().toJson(value);
    }

    /**
     * The value of JSON text: a String, Boolean, Number, JSONObject or JSONArray; null for null or
     * empty text.
     */
    public static Object parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // nextValue reads one value: "true" gives a Boolean, "{...}" a JSONObject and "[...]"
            // a JSONArray. "null" gives JSONObject.NULL, which becomes Java null here.
            Object value = new JSONTokener(json).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            // Text that fails to parse is passed on as the raw string instead of failing the call.
            return json;
        }
    }

    private void evaluate(final String script) {
        // The script is posted even when already on the main thread, so it always runs after the
        // current call has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * The object pages reach as _qappNative.
     */
    class NativeBridge {

        /**
         * Calls method ("namespace.name") with the JSON args. A method that takes a
         * CompletionHandler answers later through _qappBridge.callback(callbackId, value); the
         * others answer here, as JSON text.
         */
        @JavascriptInterface
        public String call(String method, String args, final String callbackId) {
            // Example: "qapp.login" gives dot 4, namespace "qapp" and method "login". With no dot
            // the namespace is "" and the whole text is the method name.
            int dot = method.lastIndexOf('.');
            AbstractApiHandler handler = apiHandlers.get(dot < 0 ? "" : method.substring(0, dot));
            if (handler == null) {
                // For an unknown namespace the page's call() gets null back, and its stored
                // callback is never fired.
                return null;
            }
            // An empty id means the page passed no cb, so the handler receives a null
            // CompletionHandler.
            CompletionHandler<Object> completion = TextUtils.isEmpty(callbackId) ? null : new CompletionHandler<Object>() {
                @Override
                public void complete(Object retValue) {
                    // The guard skips the call if the page has lost _qappBridge by the time the
                    // result comes. Example script: _qappBridge.callback("cb3",{"ok":true}).
                    evaluate("window._qappBridge&&_qappBridge.callback(" + JSONObject.quote(callbackId) + "," + toJson(retValue) + ");");
                }

                @Override
                public void complete() {
                    complete(null);
                }
            };
            try {
                // parseJson turns the args text into the value the handler receives. A non-null
                // synchronous result goes back as JSON text, which the page's call() parses.
                Object result = JSApiResolver.invoke(handler, method.substring(dot + 1), parseJson(args), completion);
                return result == null ? null : toJson(result);
            } catch (Exception e) {
                // Any exception while invoking gives the page null, the same reply a void method
                // gives.
                e.printStackTrace();
                return null;
            }
        }
    }
}
