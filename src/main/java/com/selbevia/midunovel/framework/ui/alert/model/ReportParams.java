/*
 * Holds page-level report data for an alert dialog and turns it into the map sent with click
 * events.
 */
package com.selbevia.midunovel.framework.ui.alert.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportParams {

    private String type;
    private String pageName;
    private Map<String, Object> extras;

    /**
     * Both type and pageName must be non-empty; extras is optional.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(type) &&
                !TextUtils.isEmpty(pageName);
    }

    /**
     * Puts extras as one nested value under the key "extra", and leaves that key out when extras
     * is null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("pageName", pageName);
        if (extras != null) {
            map.put("extra", extras);
        }

        return map;
    }

}
