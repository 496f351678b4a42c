/*
 * Routes the app service at /app/service through ARouter. init does nothing, and each tab item
 * passed in is forwarded to the TabManager singleton.
 */
package com.selbevia.evan;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.common.tab.TabItem;
import com.selbevia.evan.tab.TabManager;
import com.selbevia.service.app.AppService;

@Route(path = "/app/service")
public class AppServiceImpl implements AppService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void registerAppCallback(TabItem item) {
        TabManager.getInstance().registerTab(item);
    }
}
