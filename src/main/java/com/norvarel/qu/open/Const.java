package com.norvarel.qu.open;

/**
 * Intent extras of the web container's Activity.
 */
public class Const {
    /** The URL to open. */
    public static final String WEBVIEW_URL = "webview_url";
    /** 1 for a page under the toolbar, 2 for full screen. */
    public static final String WEBVIEW_MODE = "webview_mode";
    public static final String WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR = "webview_support_custom_status_bar";
    public static final String WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR = "webview_support_translucent_status_bar";
    /** Colour resource of the status bar. */
    public static final String WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE = "webview_custom_status_bar_tint_resource";
    /** Colour resource of the status bar from Android 6, where its text can turn dark. */
    public static final String WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M = "webview_custom_status_bar_tint_resource_m";
}
