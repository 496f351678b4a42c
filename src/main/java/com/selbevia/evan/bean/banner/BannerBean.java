/*
 * Plain data holder with a getter and setter for each of its two strings. Both are null until set.
 */
package com.selbevia.evan.bean.banner;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * A banner: its image and the link it opens.
 */
public class BannerBean extends BaseBean {

    private String cover;

    private String link;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
