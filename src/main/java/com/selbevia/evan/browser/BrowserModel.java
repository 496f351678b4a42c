/*
 * Starts the hybrid web framework and its JS bridge. QApp gets a fast init with the application
 * context, locale bridge and platform id, then a late init, and the given API class is registered
 * as the script handler under the evanAppBridge namespace.
 */
package com.selbevia.evan.browser;

import android.content.Context;

import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.selbevia.evan.browser.jsapi.BaseMDApi;

public class BrowserModel {

    public static final String NAMESPACE_MI_DU = "evanAppBridge";

    public static void init(Context context, IH5LocaleBridge localeBridge, Class<? extends BaseMDApi> jsClaz, String platformId) {
        QApp.fastInit(context.getApplicationContext(), localeBridge, platformId);
        QApp.lateInit(context);

        JSApiResolver.registerApiHandler(jsClaz, NAMESPACE_MI_DU);
    }

}
