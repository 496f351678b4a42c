package com.norvarel.cydarex.ui.imageloader.model;

/**
 * Told when a load registered under its url has finished, with the url's cache entry.
 */
public interface ImageListener {
    void onLoadFinished(String url, CacheEntry entry);
}
