/*
 * Hooks the home module into application start-up. When the application is created, and only in
 * the main process, it creates a HomeTab and registers it as an app callback with the AppService
 * looked up through ServiceManager.
 */
package com.selbevia.biz.home.component;

import android.content.Context;

import com.selbevia.biz.home.tab.HomeTab;
import com.selbevia.midunovel.common.component.BaseComponent;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.selbevia.service.app.AppService;

public class HomeComponent extends BaseComponent {
    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Base start-up work runs first, before the home callback is registered.
        super.onApplicationCreate(context);
        // Only registered in the main process
        if (ProcessUtils.isMainProcess(context)) {
            HomeTab homeTab = new HomeTab();
            ServiceManager.getInstance().getService(AppService.class).registerAppCallback(homeTab);
        }
    }
}
