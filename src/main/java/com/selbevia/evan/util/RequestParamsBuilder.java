package com.selbevia.evan.util;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the form body of a request: its own parameters plus the common ones, as a query string
 * sorted by name.
 */
public class RequestParamsBuilder {

    public static Map<String, String> buildParams(String versionName, Map<String, String> params) {
        Map<String, String> all = new TreeMap<>(CommonParams.buildCommonParams(versionName));
        if (params != null) {
            all.putAll(params);
        }
        return all;
    }

    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
