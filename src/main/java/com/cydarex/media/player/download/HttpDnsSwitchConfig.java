/*
 * Reads HTTP DNS and related feature switches from the ISwitchService found through
 * ServiceLocator. The lazily created singleton holds no state of its own, so each getter queries
 * the switch service again and reflects its current values. Integer settings accept a JSON number
 * or a numeric string; anything else falls back to a default.
 */
package com.cydarex.media.player.download;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.bizswitch.ISwitchService;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

import java.util.ArrayList;
import java.util.List;

public class HttpDnsSwitchConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile HttpDnsSwitchConfig instance = null;

    private boolean isFeatureEnabled(String feature) {
        FeaturesItemModel featuresItem = ServiceLocator.get(ISwitchService.class).getFeaturesItem(feature);
        // A missing feature item counts as disabled, and only enable == 1 counts as enabled.
        return featuresItem != null && featuresItem.enable == 1;
    }

    private JsonElement getFeatureConfigValue(String feature, String key) {
        JsonObject featuresConfig = ServiceLocator.get(ISwitchService.class).getFeaturesItem(feature).getConfig();
        return featuresConfig == null ? null : featuresConfig.get(key);
    }

    /**
     * Returns a JSON number as an int, or parses a string such as "1". A non-numeric string, a
     * non-primitive, a missing key or any Throwable raised while reading gives defaultValue.
     */
    private int getIntConfig(String feature, String key, int defaultValue) {
        try {
            final JsonElement element = getFeatureConfigValue(feature, key);
            if (null != element && element.isJsonPrimitive()) {
                JsonPrimitive primitive = element.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    return primitive.getAsInt();
                } else if (primitive.isString()) {
                    try {
                        return Integer.parseInt(primitive.getAsString());
                    } catch (NumberFormatException nfe) {
                        //nothing to do here
                    }
                }
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return defaultValue;
    }

    public static HttpDnsSwitchConfig getInstance() {
        if (instance == null) {
            synchronized (HttpDnsSwitchConfig.class) {
                if (instance == null) {
                    instance = new HttpDnsSwitchConfig();
                }
            }
        }
        return instance;
    }

    public boolean isApiEnabled() {
        // Needs both the scx_httpdns feature enabled and its apiEnable setting equal to 1; the
        // setting defaults to 0, which is off.
        return isFeatureEnabled("scx_httpdns") && getIntConfig("scx_httpdns", "apiEnable", 0) == 1;
    }

    public boolean isLogEnabled() {
        return getIntConfig("scx_httpdns", "logEnable", 0) == 1;
    }

    /**
     * Returns null when hostList is absent or not an array, or when any element is not a JSON
     * string. An empty array also gives null, because the list is only created on the first
     * element.
     */
    public List<String> getHostList() {
        try {
            final JsonElement jsonElement = getFeatureConfigValue("scx_httpdns", "hostList");
            if (null == jsonElement) {
                return null;
            }
            List<String> hostList = null;
            if (jsonElement.isJsonArray()) {
                final JsonArray asJsonArray = jsonElement.getAsJsonArray();
                for (JsonElement element : asJsonArray) {
                    if (!element.isJsonPrimitive()) {
                        return null;
                    }
                    JsonPrimitive asJsonPrimitive = element.getAsJsonPrimitive();
                    if (!asJsonPrimitive.isString()) {
                        return null;
                    }
                    if (null == hostList) {
                        hostList = new ArrayList<String>();
                    }
                    hostList.add(asJsonPrimitive.getAsString());
                }
            }
            return hostList;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }


    public boolean isHeaderTokenEnabled() {
        return isFeatureEnabled("scx_add_tk_for_header_switch");
    }

    public boolean isReportSampleEnabled() {
        return isFeatureEnabled("switch_report_sample");
    }
}
