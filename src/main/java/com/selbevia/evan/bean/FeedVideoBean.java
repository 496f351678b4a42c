/*
 * Plain data holder with a getter and setter for each field and no other logic. The strings stay
 * null and width and height stay 0 until they are set or filled.
 */
package com.selbevia.evan.bean;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * One video of a post. snapshot is the cover image.
 */
public class FeedVideoBean extends BaseBean {

    private String url;

    private String snapshot;

    private int width;

    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
