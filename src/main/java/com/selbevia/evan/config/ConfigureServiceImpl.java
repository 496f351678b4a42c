/*
 * Implements the `ConfigureService` routed at /configure/service on top of `RouteMapper`.
 * `getConfig` returns a URL with its path rewritten by the mapper. `isConfigEnabled` opens a link:
 * URLs starting with evanopen go to in-app navigation after mapping, and all others open in a web
 * view.
 */
package com.selbevia.evan.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbevia.evan.config.route.RouteMapper;
import com.selbevia.service.config.ConfigureService;
import com.selbevia.service.navigation.RouteNavigator;

/**
 * 业务模块配置接口实现
 */
@Route(path = "/configure/service")
public class ConfigureServiceImpl implements ConfigureService {


    @Override
    public void init(Context context) {
    }

    @Override
    public String getConfig(String s) {
        return RouteMapper.getInstance().mapPath(s);
    }

    @Override
    public boolean isConfigEnabled(Context context, String url) {
        // A null or empty URL returns false without navigating; any other URL starts a navigation
        // and returns true.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            if (!url.toLowerCase().startsWith("evanopen")) {
                new RouteNavigator(context).openWebView(url);
            } else {
                new RouteNavigator(context).navigateTo(
                        RouteMapper.getInstance().mapPath(url));
            }

            return true;
        }
    }
}
