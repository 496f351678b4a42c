/*
 * Exposes app features to pages under the "qapp" namespace. Each method fetches the current
 * IH5LocaleBridge from QApp on every call, converts the page's args into what that bridge expects,
 * and passes along the HybridContext. Methods that take a CompletionHandler answer asynchronously
 * through it. getToken and getUserInfo return their value directly, and track and writeCulog reply
 * with nothing.
 */
package com.norvarel.qu.open.web.bridge;

import com.google.gson.Gson;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;

/**
 * The "qapp" bridge namespace: hands each page call to the app's IH5LocaleBridge and its answer
 * back to the page.
 */
public class LocaleBridgeApi extends AbstractApiHandler {

    /**
     * Pages reach these methods with names such as "qapp.getToken"; NativeBridge.call uses the
     * part before the dot to find this handler.
     */
    public static final String NAMESPACE = "qapp";

    /**
     * The bridge is looked up on each call rather than cached, so a bridge that QApp provides
     * later is still used.
     */
    private static IH5LocaleBridge bridge() {
        return QApp.get().getLocaleBridge();
    }

    private static <T> T arg(Object args, Class<T> type) {
        // args arrives as parsed JSON, for example a JSONObject, and its toString is JSON text
        // again, which Gson maps onto the request class. Null args give null. Malformed args
        // throw, and NativeBridge.call turns that into a null reply.
        return args == null ? null : new Gson().fromJson(args.toString(), type);
    }

    /**
     * Adapts a result callback to the page's CompletionHandler. A null handler, meaning the page
     * passed no callback, makes the result be dropped.
     */
    private static <T> ActionCallback<T> answer(final CompletionHandler<Object> handler) {
        return new ActionCallback<T>() {
            @Override
            public void action(T t) {
                if (handler != null) {
                    handler.complete(t);
                }
            }
        };
    }

    @JavascriptApi
    public void track(Object args) {
        // There is no handler parameter, so the page's call gets no reply.
        bridge().track(getHybridContext(), arg(args, ApiRequest.TrackerData.class));
    }

    @JavascriptApi
    public void getWxInfo(Object args, CompletionHandler<Object> handler) {
        bridge().getWxInfo(getHybridContext(), arg(args, ApiRequest.GetWxInfoItem.class), answer(handler));
    }

    @JavascriptApi
    public void bindWx(Object args, CompletionHandler<Object> handler) {
        bridge().bindWx(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void login(Object args, CompletionHandler<Object> handler) {
        bridge().login(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public String getToken(Object args) {
        // Returned synchronously; the String goes back to the page as a JSON string literal.
        return bridge().getToken(getHybridContext().getContext());
    }

    @JavascriptApi
    public void logout(Object args, CompletionHandler<Object> handler) {
        bridge().logout(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void socialLogin(Object args, CompletionHandler<Object> handler) {
        // Passed as raw text: a JSON object arrives as its JSON text, and a plain string arrives
        // unchanged.
        bridge().socialLogin(getHybridContext(), args == null ? null : args.toString(), answer(handler));
    }

    @JavascriptApi
    public void bindPhone(Object args, CompletionHandler<Object> handler) {
        bridge().bindPhone(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public ApiResponse.UserInfo getUserInfo(Object args) {
        // Returned synchronously; NativeBridge serializes the object with Gson before handing it
        // to the page.
        return bridge().getUserInfo(getHybridContext());
    }

    @JavascriptApi
    public void share(Object args, CompletionHandler<Object> handler) {
        bridge().share(getHybridContext(), arg(args, ApiRequest.ShareItem.class), answer(handler));
    }

    @JavascriptApi
    public void getOauthToken(Object args, CompletionHandler<Object> handler) {
        bridge().getOauthToken(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void getAppOAuth(Object args, CompletionHandler<Object> handler) {
        bridge().getAppOAuth(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void getAppBuToken(Object args, CompletionHandler<Object> handler) {
        bridge().getAppBuToken(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void getPassportToken(Object args, CompletionHandler<Object> handler) {
        bridge().getPassportToken(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void openHostWebview(Object args, CompletionHandler<Object> handler) {
        bridge().openHostWebview(getHybridContext(), arg(args, ApiRequest.OpenHostWebViewItem.class), answer(handler));
    }

    @JavascriptApi
    public void writeCulog(Object args) {
        bridge().writeCulog(getHybridContext(), args == null ? null : args.toString());
    }

    @JavascriptApi
    public void getSwitchFeature(Object args, CompletionHandler<Object> handler) {
        // The CompletionHandler goes to the locale bridge unwrapped, so it is null when the page
        // gave no callback. No HybridContext is passed.
        bridge().getSwitchFeature(args == null ? null : args.toString(), handler);
    }

    @JavascriptApi
    public void pageBack(Object args, CompletionHandler<Object> handler) {
        // The handler is passed unwrapped here too, and may be null.
        bridge().pageBack(getHybridContext(), handler);
    }

    @JavascriptApi
    public void openNativePage(Object args, CompletionHandler<Object> handler) {
        bridge().openNativePage(getHybridContext(), arg(args, ApiRequest.OpenNativePageItem.class), answer(handler));
    }
}
