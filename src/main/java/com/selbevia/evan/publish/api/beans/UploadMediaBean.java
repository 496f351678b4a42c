package com.selbevia.evan.publish.api.beans;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * An uploaded image or video of a new post, sent in the post's "links".
 */
public class UploadMediaBean extends BaseBean {

    private String url;

    private int width;

    private int height;

    public UploadMediaBean(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
