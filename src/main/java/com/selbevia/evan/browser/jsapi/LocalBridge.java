/*
 * Answers native calls that H5 pages make through the hybrid bridge by mapping them onto app
 * services. Account data comes from the AccountService, which is looked up through ServiceManager
 * on every call. Login requests open the /account/login route with ARouter. URL-opening requests
 * are passed to ConfigureService.isConfigEnabled. No state is kept between calls. Only getAppOAuth
 * and openHostWebview hand a result to their callback, and getUserInfo returns one directly.
 * Overrides with empty bodies do nothing and never call their callbacks.
 */
package com.selbevia.evan.browser.jsapi;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.selbevia.evan.browser.component.BrowserComponent;
import com.selbevia.evan.util.PushManager;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.config.ConfigureService;

public class LocalBridge extends IH5LocaleBridge {

  @Override
  public void track(HybridContext hybridContext, ApiRequest.TrackerData trackerData) {

  }

  @Override
  public void getWxInfo(HybridContext hybridContext, ApiRequest.GetWxInfoItem wxInfoItem,
      ActionCallback<ApiResponse.WxInfo> callback) {

  }

  @Override
  public void bindWx(HybridContext hybridContext, ActionCallback<ApiResponse.ErrInfo> callback) {

  }

  @Override
  public void login(HybridContext hybridContext, ActionCallback<ApiResponse.LoginInfo> callback) {
    // Starts the login route and returns at once; no LoginInfo is passed back through the
    // callback.
    ARouter.getInstance().build("/account/login").navigation();
  }

  @Override
  public void login(Context context) {
    // Uses the same route as the hybrid overload; the Context argument plays no part in
    // navigation.
    ARouter.getInstance().build("/account/login").navigation();
  }

  @Override
  public String getToken(Context context) {
    // Returns whatever token AccountService holds without checking login state, unlike
    // getUserInfo, which blanks it when the user is logged out.
    return ServiceManager.getInstance().getService(AccountService.class).getToken();
  }

  @Override
  public void logout(HybridContext hybridContext, ActionCallback<ApiResponse.LogoutInfo> callback) {
    // Logs out through AccountService only; the callback receives no LogoutInfo.
    ServiceManager.getInstance().getService(AccountService.class).logout();
  }

  @Override
  public void socialLogin(HybridContext hybridContext, String s,
      ActionCallback<ApiResponse.LoginInfo> callback) {

  }

  @Override
  public void bindPhone(HybridContext hybridContext, ActionCallback<ApiResponse.BindPhoneInfo> callback) {

  }

  @Override
  public ApiResponse.UserInfo getUserInfo(HybridContext hybridContext) {
    // Builds a new snapshot on each call from the device, push and account services; nothing is
    // cached.
    ApiResponse.UserInfo info = new ApiResponse.UserInfo();
    // tk is loaded with the component's own Context, not the page's hybridContext.
    info.tk = InnoMain.loadInfo(BrowserComponent.get().getContext());
    info.tuid = PushManager.getTuid();
    info.oaid = PushManager.getOaid();
    // A logged-out user gets an empty token here, whatever getToken might still return.
    info.token = ServiceManager.getInstance().getService(AccountService.class).isLoggedIn() ?
        ServiceManager.getInstance().getService(AccountService.class).getToken() : "";
    info.memberId = ServiceManager.getInstance().getService(AccountService.class).getUserId();
    info.mobile = ServiceManager.getInstance().getService(AccountService.class).getPhoneNumber();
    // Encodes login state as 1 when logged in and -1 otherwise; memberId and mobile above are read
    // whatever that state is.
    info.loginMode = ServiceManager.getInstance().getService(AccountService.class).isLoggedIn() ? 1 : -1;
    return info;
  }

  @Override
  public void share(HybridContext hybridContext, ApiRequest.ShareItem shareItem,
      ActionCallback<ApiResponse.ShareInfo> callback) {

  }

  @Override
  public void getOauthToken(HybridContext hybridContext, ActionCallback<String> callback) {

  }

  @Override
  public void getAppOAuth(HybridContext hybridContext, ActionCallback<ApiResponse.OAuthData> callback) {
    // With a null callback there is nowhere to deliver the data, so nothing is built.
    if (callback != null){
      ApiResponse.OAuthData oAuthData = new ApiResponse.OAuthData();
      oAuthData.token = ServiceManager.getInstance().getService(AccountService.class).getToken();
      // String concatenation turns the int into the string "125".
      oAuthData.appId = 125+"";
      callback.action(oAuthData);
    }
  }

  @Override
  public void getAppBuToken(HybridContext hybridContext, ActionCallback<ApiResponse.AppBuTokenData> callback) {

  }

  @Override
  public void getPassportToken(HybridContext hybridContext,
      ActionCallback<ApiResponse.PassportTokenData> callback) {

  }

  @Override
  public void openHostWebview(HybridContext hybridContext,
      ApiRequest.OpenHostWebViewItem openHostWebViewItem,
      ActionCallback<ApiResponse.OpenNativePageInfo> callback) {
    // A null item, a blank url or a null callback each skip the request with no response at all.
    if (openHostWebViewItem != null && !TextUtils.isEmpty(openHostWebViewItem.url) && callback != null){
      ServiceManager.getInstance().getService(ConfigureService.class)
          .isConfigEnabled(hybridContext.getContext(),openHostWebViewItem.url);
      ApiResponse.OpenNativePageInfo info = new ApiResponse.OpenNativePageInfo();
      // The reply is a newly constructed OpenNativePageInfo with default field values, sent
      // whatever isConfigEnabled returned.
      callback.action(info);
    }
  }

  @Override
  public void writeCulog(HybridContext hybridContext, String s) {

  }

  @Override
  public void getSwitchFeature(String s, CompletionHandler completionHandler) {

  }

  @Override
  public void pageBack(HybridContext hybridContext, CompletionHandler completionHandler) {

  }

  @Override
  public void openNativePage(HybridContext context, ApiRequest.OpenNativePageItem item,
      ActionCallback<ApiResponse.OpenNativePageInfo> callback) {
    // Each of these is dereferenced below, so any missing one (context, activity, web view, item
    // or its options map) turns the request into a no-op.
    if (context == null || context.getActivity() == null || context.getWebView() == null ||
        item == null || item.options == null){
      return;
    }

    //如果是模拟跳转，用webview直接loadUrl，并且直接拦回本地scheme
    if ((context.getWebView() instanceof WebView) || (context.getWebView() instanceof com.tencent.smtt.sdk.WebView)){
      // The target option must be a non-empty String; any other type, including a Boolean false,
      // falls through to the ConfigureService path.
      Object value = item.options.get("target");
      if (value != null && value instanceof String && !TextUtils.isEmpty((String) value)){
        // Only the exact text "false" selects in-page loading; a target of "true" or "_blank" goes
        // on to isConfigEnabled below.
        if (TextUtils.equals((String)value, "false")){
          // WebView methods must be called on the UI thread, so the load is posted to the
          // activity's UI thread.
          context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The type is checked again inside the Runnable, and only the branch matching the
              // instance runs.
              if (context.getWebView() instanceof WebView) {
                ((WebView) context.getWebView()).loadUrl(item.schemeUrl);
              }

              if (context.getWebView() instanceof com.tencent.smtt.sdk.WebView){
                ((com.tencent.smtt.sdk.WebView) context.getWebView()).loadUrl(item.schemeUrl);
              }
            }
          });
          // Returning here skips isConfigEnabled, so the scheme URL is handled only by the web
          // view.
          return;
        }
      }
    }
    // Every other case, including hosts that are not one of the two WebView types, passes
    // schemeUrl with the hybrid Context to ConfigureService.
    ServiceManager.getInstance().getService(ConfigureService.class)
        .isConfigEnabled(context.getContext(),item.schemeUrl);
  }
}
