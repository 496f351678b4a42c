package com.norvarel.open.biz.login.provider;

import com.norvarel.open.biz.login.callback.IRequestCallback;

import java.util.Map;

/**
 * Supplied by the host app through ServiceLocator: the app's login credentials and the HTTP POST
 * that carries every login request.
 */
public interface ILoginKitProvider {

    String getAppId();

    String getAppSecret();

    boolean isDebugMode();

    String getFlavor();

    String getWxAppid();

    String getQQAppId();

    String getResPackageName();

    String getCmccAppId();

    String getCmccAppKey();

    String getCuccAppId();

    String getCuccAppKey();

    /**
     * POSTs body to url and hands the response text to callback.
     */
    void postString(String url, Map<String, String> params, String body, IRequestCallback callback);
}
