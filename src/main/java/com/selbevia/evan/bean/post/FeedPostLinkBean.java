/*
 * Groups the media attached to a post, as a list of images and a list of videos, each null until
 * its setter is called.
 */
package com.selbevia.evan.bean.post;

import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.FeedVideoBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class FeedPostLinkBean extends BaseBean {

    private List<FeedImageBean> pics;


    private List<FeedVideoBean> videos;

    public List <FeedImageBean> getPics() {
        return pics;
    }

    public void setPics(List<FeedImageBean> pics) {
        this.pics = pics;
    }

    public List <FeedVideoBean> getVideos() {
        return videos;
    }

    public void setVideos(List <FeedVideoBean> videos) {
        this.videos = videos;
    }
}
