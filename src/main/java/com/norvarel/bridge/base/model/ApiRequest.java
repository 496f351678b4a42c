/*
 * Groups one nested class per bridge call's argument shape; each is a plain holder with public
 * fields, read and written directly without accessors.
 */
package com.norvarel.bridge.base.model;

import java.util.Map;

/**
 * Arguments that pages pass to the locale bridge's calls.
 */
public class ApiRequest {

    public static class TrackerData {
    }

    public static class GetWxInfoItem {
    }

    public static class ShareItem {
    }

    public static class OpenHostWebViewItem {
        public String url;
    }

    public static class OpenNativePageItem {
        public String schemeUrl;
        public Map<String, Object> options;
    }
}
