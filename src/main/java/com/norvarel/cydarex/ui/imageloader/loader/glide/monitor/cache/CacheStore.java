package com.norvarel.cydarex.ui.imageloader.loader.glide.monitor.cache;

import com.norvarel.cydarex.ui.imageloader.model.CacheEntry;
import com.norvarel.cydarex.ui.imageloader.model.ImageListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache entries of the urls whose loads someone listens to: register creates the entry, the request
 * listener fills it between startLoad and finishLoad, and finishLoad hands it to the listener.
 */
public class CacheStore {

    private static final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();
    private static final Map<String, ImageListener> listeners = new ConcurrentHashMap<>();
    private static final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static void register(String url, ImageListener listener) {
        listeners.put(url, listener);
        entries.put(url, new CacheEntry().setUrl(url).setTime(System.currentTimeMillis()));
    }

    public static void startLoad(String url) {
        if (url != null && entries.containsKey(url)) {
            startTimes.put(url, System.currentTimeMillis());
        }
    }

    public static CacheEntry getEntry(String url) {
        return url == null ? null : entries.get(url);
    }

    /**
     * Ends the load of url: the entry gets its load time and goes to the listener; both are then
     * dropped.
     */
    public static void finishLoad(String url) {
        if (url == null) {
            return;
        }
        CacheEntry entry = entries.remove(url);
        ImageListener listener = listeners.remove(url);
        Long start = startTimes.remove(url);
        if (entry != null && start != null) {
            entry.setLoadTime(System.currentTimeMillis() - start);
        }
        if (entry != null && listener != null) {
            listener.onLoadFinished(url, entry);
        }
    }
}
