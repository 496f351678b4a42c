/*
 * Supplies the login kit's fixed configuration and its HTTP transport as a singleton registered
 * for ILoginKitProvider. The getters return constant app ids, a production flavor, a resource
 * package name and debug off, while the four carrier getters return null. postString hands each
 * request to NapiModule and relays the outcome to the caller's IRequestCallback. The handler on
 * NapiModule's side turns success, failure and cancel into onSuccess, onFailed and onCancel, and a
 * null callback makes the request fire-and-forget.
 */
package com.selbevia.biz.account.provider;

import android.support.annotation.Nullable;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.Request2;
import com.norvarel.framework.http.napi.response.StringResponseHandler;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.provider.ILoginKitProvider;
import com.selbevia.midunovel.common.utils.LogUtils;

import java.util.Map;

@QkServiceDeclare(
        api = ILoginKitProvider.class,
        singleton = true
)
public class LoginKitProvider implements ILoginKitProvider {

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getAppSecret() {
        return "";
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getFlavor() {
        return "online";
    }

    @Override
    public String getWxAppid() {
        return "";
    }

    @Override
    public String getQQAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    public String getResPackageName() {
        return "com.selbevia.evan";
    }

    /**
     * 运营商密钥
     */
    @Override
    public String getCmccAppId() {
        // The carrier app id and key getters all return null rather than a value, so the kit gets
        // no carrier credentials from this provider.
        return null;
    }

    @Override
    public String getCmccAppKey() {
        return null;
    }

    @Override
    public String getCuccAppId() {
        return null;
    }

    @Override
    public String getCuccAppKey() {
        return null;
    }

    @Override
    public void postString(String url, Map<String, String> params, String tag, IRequestCallback callback) {
        // The result arrives asynchronously through the anonymous handler, so postString returns
        // before any callback method runs.
        NapiModule.getInstance().requestUrl(url, params, tag, new StringResponseHandler() {
            @Override
            public void onSuccess(@Nullable Request2 request, int statusCode, Object response) {
                // The response is assumed to be a String and is cast directly, so a handler
                // delivering another type would throw here.
                handleResponse(request, statusCode, (String)response);
            }

            public void handleResponse(@Nullable Request2 request, int statusCode, final String response) {
                // Status code and body are only logged; success is reported to the callback
                // whatever the status code is.
                LogUtils.warn("postString statusCode： " + statusCode + " response：" + response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailed(@Nullable Request2 request, String message, Throwable throwable) {
                // The message argument is only logged, and the callback receives just the
                // throwable.
                LogUtils.warn("postString message： " + message + " throwable：" + throwable.getMessage());
                if (callback != null) {
                    callback.onFailed(throwable);
                }
            }

            @Override
            public void onCancel(@Nullable Request2 request) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

}
