/*
 * Mutable record of one image load as kept by CacheStore: url, size, etag, a last-modified marker,
 * message, load time and decoded width and height; every setter returns this so calls chain.
 */
package com.norvarel.cydarex.ui.imageloader.model;

public class CacheEntry {

    private int type = 11;

    /**
     * Both strings start at "-1"; the Glide listener sets lastModified to "0" on failure and "1"
     * on success.
     */
    private String etag = "-1";
    private String lastModified = "-1";

    private long size = 0;
    /**
     * Boxed, and null until setLoadTime is called.
     */
    private Long loadTime = null;
    private long time = 0;
    private String message = "";

    private int width = 0;
    private int height = 0;
    private String url = "";

    public CacheEntry setUrl(String url) {
        this.url = url;
        return this;
    }

    public CacheEntry setSize(long size) {
        this.size = size;
        return this;
    }

    public CacheEntry setLoadTime(Long loadTime) {
        this.loadTime = loadTime;
        return this;
    }

    public CacheEntry setTime(long time) {
        this.time = time;
        return this;
    }

    public CacheEntry setEtag(String etag) {
        this.etag = etag;
        return this;
    }

    public CacheEntry setLastModified(String lastModified) {
        this.lastModified = lastModified;
        return this;
    }

    public CacheEntry setMessage(String message) {
        this.message = message;
        return this;
    }

    public CacheEntry setWidth(int width) {
        this.width = width;
        return this;
    }

    public CacheEntry setHeight(int height) {
        this.height = height;
        return this;
    }
}
