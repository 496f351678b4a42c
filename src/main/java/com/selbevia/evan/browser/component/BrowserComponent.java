/*
 * Browser module component: the framework's factory creates it, the constructor records it as the
 * static instance, and onApplicationCreate does the module's startup. The web cache settings
 * provider is registered in every process. The hybrid framework setup, the web activity
 * registration and the tab provider callbacks happen only in the main process.
 */
package com.selbevia.evan.browser.component;

import android.content.Context;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.qu.open.QApp;
import com.selbevia.evan.browser.H5CacheProvider;
import com.selbevia.evan.browser.BrowserModel;
import com.selbevia.evan.browser.jsapi.EvanApi;
import com.selbevia.evan.browser.jsapi.LocalBridge;
import com.selbevia.evan.browser.tab.FindTabProvider;
import com.selbevia.evan.browser.tab.MessageTabProvider;
import com.selbevia.evan.browser.ui.EvanWebViewActivity;
import com.selbevia.midunovel.common.component.BaseComponent;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.selbevia.service.app.AppService;

public class BrowserComponent extends BaseComponent {

    /**
     * Holds the most recently constructed component; get() returns null until one has been
     * created.
     */
    private static BrowserComponent instance;


    public static BrowserComponent get(){
        return instance;
    }

    public BrowserComponent() {
        instance = this;
    }

    @Override
    public void onApplicationCreate(Context context) {
        super.onApplicationCreate(context);
        // The web cache reads the app's settings through this provider.
        ServiceLocator.register(H5CacheProvider.class);
        if (ProcessUtils.isMainProcess(context)) {
            // EvanApi is registered as the JS handler under BrowserModel's namespace, with
            // LocalBridge as the locale bridge and "125" as the platform id.
            BrowserModel.init(context,
                    new LocalBridge(),
                    EvanApi.class,
                    "125");


            QApp.registerWebViewActivity(EvanWebViewActivity.class);
            // Both tab providers are looked up through the same app service and registered as
            // separate callbacks.
            ServiceManager.getInstance().getService(AppService.class).registerAppCallback(new FindTabProvider());
            ServiceManager.getInstance().getService(AppService.class).registerAppCallback(new MessageTabProvider());
        }
    }
}
