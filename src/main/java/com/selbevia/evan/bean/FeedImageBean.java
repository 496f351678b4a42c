package com.selbevia.evan.bean;

import android.graphics.Rect;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * One image of a post. bounds is the on-screen rectangle the previewer animates from; it is
 * not sent by the server.
 */
public class FeedImageBean extends BaseBean implements IThumbViewInfo {

    private String url;

    private int width;

    private int height;

    private transient Rect bounds;

    public FeedImageBean() {
    }

    public FeedImageBean(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
