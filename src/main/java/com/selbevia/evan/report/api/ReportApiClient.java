/*
 * Builds the HTTP stack for report calls: one OkHttpClient with a header interceptor fed by
 * buildCommonParams, and one DCReportApi proxy made from it against ApiHosts.apiHost. The proxy is
 * created when the class loads, and that step creates the client for the first time.
 */
package com.selbevia.evan.report.api;

import android.content.Context;

import com.selbevia.evan.api.HttpClientFactory;
import com.selbevia.evan.api.RetrofitFactory;
import com.selbevia.evan.common.host.ApiHosts;
import com.selbevia.evan.util.DeviceInfo;
import com.selbevia.evan.util.PushManager;
import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.config.ConfigProvider;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.okhttp.ErrorReportInterceptor;
import com.selbevia.midunovel.common.okhttp.HeaderInterceptor;
import com.selbevia.midunovel.common.utils.AppInfoUtils;
import com.selbevia.service.account.AccountService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class ReportApiClient {

    /**
     * Must stay declared above reportApi: static fields initialise in order, so a later "= null"
     * would wipe out the client that reportApi's initialiser has just cached.
     */
    private static volatile OkHttpClient cachedClient = null;

    private static final DCReportApi reportApi =
            RetrofitFactory.createRetrofit(ApiHosts.apiHost, getOkHttpClient()).create(DCReportApi.class);

    public static DCReportApi getReportApi() {
        return reportApi;
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the client exists, and the
     * second check inside the lock stops two threads that both saw null from each building a
     * client.
     */
    public static OkHttpClient getOkHttpClient() {
        if (cachedClient != null) return cachedClient;
        synchronized (HttpClientFactory.class) {
            if (cachedClient != null) return cachedClient;
            cachedClient = createOkHttpClient();
            return cachedClient;
        }
    }

    private static OkHttpClient createOkHttpClient() {
        HeaderInterceptor headerInterceptor;
        headerInterceptor = new HeaderInterceptor(new HeaderInterceptor.HeaderProvider() {
            @Override
            public Map<String, String> getHeaders() {
                // The token and device id are looked up on every getHeaders call, so a later
                // change of account token is picked up without rebuilding the client.
                ConfigProvider config = CommonComponent.getConfig();
                // The account token fills the "token" key and the device id fills the "uid" key.
                return buildCommonParams(ServiceManager.getInstance().getService(AccountService.class).getToken(),
                        config.getDeviceId(),
                        config.getChannel());
            }
        });
        // OkHttp runs application interceptors in the order they are added, so the headers are
        // already in place when ErrorReportInterceptor sees the request.
        OkHttpClient.Builder builder = HttpClientFactory.createBuilder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(new ErrorReportInterceptor(HttpClientFactory.createLogListener()));
        return builder.build();
    }

    /**
     * Returns a new mutable map of sixteen fixed keys on each call, combining the given token and
     * uid with device, app and push values read at call time.
     */
    public static Map<String, String> buildCommonParams(String token, String uid, String channel) {
        Map<String, String> params = new HashMap<>();
        Context context = CommonComponent.get().getContext();
        params.put("uid", uid);
        params.put("device", DeviceInfo.getUniqueId(context));
        params.put("imei", DeviceInfo.getImei(context));
        // "version" carries the version code (the environment) and "versionName" the version name.
        params.put("version", "" + CommonComponent.getConfig().getEnvironment());
        params.put("versionName", CommonComponent.getConfig().getVersionName());
        params.put("dtu", AppInfoUtils.getChannel(context));
        // 设备信息
        params.put("AndroidID", DeviceInfo.getAndroidId(context));
        params.put("os-version", DeviceInfo.getOsVersion());
        params.put("mobile-brand", DeviceInfo.getBrand());
        params.put("mobile-model", DeviceInfo.getModel());
        params.put("tk", PushManager.getInfo());
        params.put("luid", PushManager.getLuid());
        params.put("tuid", PushManager.getTuid());
        params.put("oaid", PushManager.getOaid());
        params.put("token", token);
        params.put("app", "evan");
        return params;
    }
}
