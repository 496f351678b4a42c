/*
 * IHttpdnsService backed by the QkHttpDns API obtained for the application context. init applies
 * the scx_httpdns feature config to that API, while every other method forwards its argument or
 * lookup straight to it. Each call fetches the API again through QkHttpDns.getApi rather than
 * holding it in a field.
 */
package com.cydarex.media.player.download;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.bizswitch.ISwitchService;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.httpdns.IHttpDnsApi;
import com.norvarel.cydarex.httpdns.QkHttpDns;
import com.cydarex.media.player.MediaApplication;

import java.util.ArrayList;
import java.util.List;

public class QkHttpdnsService implements IHttpdnsService {

    private Context getAppContext() {

        // Uses the MediaApplication instance when there is one and otherwise falls back to
        // App.getContext().
        MediaApplication application = MediaApplication.getInstance();
        if (application == null) {
            return App.getContext();
        }
        return application.getApplicationContext();
    }

    @Override
    public void init() {

        // Does nothing unless the scx_httpdns feature is enabled and carries a config. Logging
        // follows App.isDebug(). cachedIp, autoChange and expiredIp drive cached IPs, re-resolving
        // after network changes and expired IPs; each is on only when set to the number 1. Hosts
        // are pushed only when preHostList yields a non-empty list, so an empty or missing list
        // leaves the API's hosts as they were.
        FeaturesItemModel featuresItem = ServiceLocator.get(ISwitchService.class).getFeaturesItem("scx_httpdns");
        if (featuresItem != null && featuresItem.enable == 1) {
            JsonObject config = featuresItem.getConfig();
            if (config != null) {
                IHttpDnsApi api = QkHttpDns.getApi(getAppContext());
                api.setLogEnabled(App.isDebug());
                api.setCachedIPEnabled(getBooleanSwitch(config, "cachedIp"));
                api.setPreResolveAfterNetworkChanged(getBooleanSwitch(config, "autoChange"));
                api.setExpiredIPEnabled(getBooleanSwitch(config, "expiredIp"));
                List<String> preResolveHosts = getPreResolveHosts(config);
                if (preResolveHosts != null && preResolveHosts.size() > 0) {
                    api.setPreResolveHosts(preResolveHosts);
                }
            }
        }
    }

    /**
     * Returns null when preHostList is missing or not an array, and an empty list for an empty
     * array; each element is read with getAsString.
     */
    private List<String> getPreResolveHosts(JsonObject config) {
        List<String> hosts = null;

        if (config != null) {
            JsonElement jsonElement = config.get("preHostList");
            if (jsonElement != null && jsonElement.isJsonArray()) {
                hosts = new ArrayList<>();
                for (JsonElement element : jsonElement.getAsJsonArray()) {
                    hosts.add(element.getAsString());
                }
            }
        }

        return hosts;
    }

    /**
     * Only a JSON number equal to 1 gives true. The string "1", a boolean true, 0, a missing key
     * or a null config all give false; unlike HttpDnsSwitchConfig, strings are not parsed here.
     */
    private boolean getBooleanSwitch(JsonObject config, String key) {
        boolean bool = false;
        if (config != null) {
            JsonElement el = config.get(key);
            if (el != null && el.isJsonPrimitive()) {
                JsonPrimitive cached = el.getAsJsonPrimitive();
                if (cached != null && cached.isNumber()) {
                    bool = cached.getAsInt() == 1;
                }
            }
        }
        return bool;
    }

    @Override
    public void setLogEnabled(boolean enabled) {

        QkHttpDns.getApi(getAppContext()).setLogEnabled(enabled);
    }

    @Override
    public void setPreResolveHosts(List<String> hosts) {

        QkHttpDns.getApi(getAppContext()).setPreResolveHosts(hosts);
    }

    @Override
    @Nullable
    public String lookupIp(String domain) {

        return QkHttpDns.getApi(getAppContext()).lookupIp(domain);
    }

    @Override
    @Nullable
    public String[] lookupIps(String domain) {

        return QkHttpDns.getApi(getAppContext()).lookupIps(domain);
    }

    @Override
    public void setExpiredIPEnabled(boolean enabled) {

        QkHttpDns.getApi(getAppContext()).setExpiredIPEnabled(enabled);
    }

    @Override
    public void setCachedIPEnabled(boolean enabled) {

        QkHttpDns.getApi(getAppContext()).setCachedIPEnabled(enabled);
    }

    @Override
    public void setPreResolveAfterNetworkChanged(boolean enabled) {

        QkHttpDns.getApi(getAppContext()).setPreResolveAfterNetworkChanged(enabled);
    }

    @Override
    public void setTimeoutInterval(int timeoutInterval) {

        QkHttpDns.getApi(getAppContext()).setTimeoutInterval(timeoutInterval);
    }

    @Override
    public void setHTTPSRequestEnabled(boolean enabled) {

        QkHttpDns.getApi(getAppContext()).setHTTPSRequestEnabled(enabled);
    }

}
