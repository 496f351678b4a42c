/*
 * Abstract hooks the host implements. Most take the calling page's HybridContext and answer
 * asynchronously through an ActionCallback or CompletionHandler. track, writeCulog, login(Context)
 * and pageBack's peers aside, getToken and getUserInfo return their value directly.
 */
package com.norvarel.qu.open;

import android.content.Context;

import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;

/**
 * What the host app does for pages: account, sharing, navigation and logging. Handed to
 * QApp.fastInit; pages reach it through the "qapp" bridge namespace (LocaleBridgeApi).
 */
public abstract class IH5LocaleBridge {

    /**
     * Fire-and-forget: nothing is returned to the page.
     */
    public abstract void track(HybridContext hybridContext, ApiRequest.TrackerData trackerData);

    public abstract void getWxInfo(HybridContext hybridContext, ApiRequest.GetWxInfoItem wxInfoItem,
                                   ActionCallback<ApiResponse.WxInfo> callback);

    public abstract void bindWx(HybridContext hybridContext, ActionCallback<ApiResponse.ErrInfo> callback);

    public abstract void login(HybridContext hybridContext, ActionCallback<ApiResponse.LoginInfo> callback);

    /**
     * Takes only a Context and reports nothing back, unlike the callback overload above.
     */
    public abstract void login(Context context);

    /**
     * Synchronous: the caller waits for the token on its own thread.
     */
    public abstract String getToken(Context context);

    public abstract void logout(HybridContext hybridContext, ActionCallback<ApiResponse.LogoutInfo> callback);

    public abstract void socialLogin(HybridContext hybridContext, String type, ActionCallback<ApiResponse.LoginInfo> callback);

    public abstract void bindPhone(HybridContext hybridContext, ActionCallback<ApiResponse.BindPhoneInfo> callback);

    /**
     * Returns the user directly rather than through a callback.
     */
    public abstract ApiResponse.UserInfo getUserInfo(HybridContext hybridContext);

    public abstract void share(HybridContext hybridContext, ApiRequest.ShareItem shareItem,
                               ActionCallback<ApiResponse.ShareInfo> callback);

    /**
     * Delivers a plain String, while getAppOAuth delivers structured OAuthData.
     */
    public abstract void getOauthToken(HybridContext hybridContext, ActionCallback<String> callback);

    public abstract void getAppOAuth(HybridContext hybridContext, ActionCallback<ApiResponse.OAuthData> callback);

    public abstract void getAppBuToken(HybridContext hybridContext, ActionCallback<ApiResponse.AppBuTokenData> callback);

    public abstract void getPassportToken(HybridContext hybridContext, ActionCallback<ApiResponse.PassportTokenData> callback);

    public abstract void openHostWebview(HybridContext hybridContext, ApiRequest.OpenHostWebViewItem openHostWebViewItem,
                                         ActionCallback<ApiResponse.OpenNativePageInfo> callback);

    /**
     * Returns nothing; the log text is handed over as given.
     */
    public abstract void writeCulog(HybridContext hybridContext, String log);

    /**
     * The only hook without a HybridContext: the feature is looked up by name alone and answered
     * through the CompletionHandler.
     */
    public abstract void getSwitchFeature(String name, CompletionHandler completionHandler);

    public abstract void pageBack(HybridContext hybridContext, CompletionHandler completionHandler);

    /**
     * Shares the OpenNativePageInfo result type with openHostWebview.
     */
    public abstract void openNativePage(HybridContext context, ApiRequest.OpenNativePageItem item,
                                        ActionCallback<ApiResponse.OpenNativePageInfo> callback);
}
