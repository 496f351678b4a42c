package com.norvarel.cydarex.bizswitch.model;

import com.google.gson.JsonObject;

/**
 * One feature switch: enable is 1 when on; config holds the feature's settings.
 */
public class FeaturesItemModel {
    public String name;
    public int enable;
    public JsonObject config;

    public JsonObject getConfig() {
        return config;
    }
}
