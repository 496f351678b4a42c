/*
 * Carries a text post in progress to the preview page: title, body, chosen images, tags, and the
 * album and circle it is filed under. Each setter stores the reference it is given and each getter
 * returns that same reference, with no copying or checks. So a list passed in stays shared with
 * the caller, and a change made on either side shows on the other.
 */
package com.selbevia.evan.bean.textpre;

import com.selbevia.evan.bean.MediaInfo;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * A text post being written, handed to the preview page.
 */
public class PreTextBean extends BaseBean {

    private String title;

    private String content;

    /**
     * Images keep the order of the list that was set; the getter returns that very list object.
     */
    private List<MediaInfo> selectImages;

    private List<TagBean> tags;

    private FeedAlbumBean album;

    private FeedCircleBean circle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MediaInfo> getSelectImages() {
        return selectImages;
    }

    public void setSelectImages(List<MediaInfo> selectImages) {
        this.selectImages = selectImages;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public FeedAlbumBean getAlbum() {
        return album;
    }

    public void setAlbum(FeedAlbumBean album) {
        this.album = album;
    }

    public FeedCircleBean getCircle() {
        return circle;
    }

    public void setCircle(FeedCircleBean circle) {
        this.circle = circle;
    }
}
