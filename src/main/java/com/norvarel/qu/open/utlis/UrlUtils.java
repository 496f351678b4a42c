package com.norvarel.qu.open.utlis;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The URLs the container's WebViews have loaded and not yet let go.
 */
public class UrlUtils {
    private static final Set<String> URLS = Collections.synchronizedSet(new HashSet<String>());

    public static void addUrl(String url) {
        URLS.add(url);
    }

    public static boolean isUrlExists(String url) {
        return url != null && URLS.contains(url);
    }

    public static void removeUrl(String url) {
        URLS.remove(url);
    }
}
