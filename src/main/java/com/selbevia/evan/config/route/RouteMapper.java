/*
 * Rewrites the path part of a URL through a lookup table that is built on first use, and serves
 * one shared mapper through a holder-class singleton.
 */
package com.selbevia.evan.config.route;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class RouteMapper {
    /**
     * Starts null and is filled on the first `mapPath` call with a single entry that maps
     * /app/main to itself.
     */
    private static volatile HashMap<String, String> routeMap = null;

    public RouteMapper() {

    }

    public static RouteMapper getInstance() {
        return RouteMapper.InstanceHolder.INSTANCE;
    }

    public String mapPath(String url) {
        if (routeMap == null) {
            routeMap = new HashMap<String, String>();
            routeMap.put("/app/main", "/app/main");
        }

        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // A path missing from the table gives null here, which makes `replace` throw;
                    // the catch then returns the URL as passed in.
                    String realPath = routeMap.get(path);
                    // `replace` swaps every occurrence of the path text in the whole URL, not only
                    // in its path part.
                    url = url.replace(path, realPath);
                }
            } catch (Throwable e) {
                // unmapped paths keep the original url
            }
        }

        return url;
    }

    /**
     * This class is initialized on the first `getInstance` call, so the JVM creates the instance
     * once and only when it is first needed.
     */
    private static class InstanceHolder {
        private static RouteMapper INSTANCE = new RouteMapper();

        private InstanceHolder() {
        }
    }
}
