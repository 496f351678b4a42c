/*
 * Holds the three lists a search returns: tags, circles and posts, each with plain accessors. Each
 * list stays null until it is set, so check every part before use.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class SearchResult extends BaseBean {
    private List<TagBean> tags;
    private List<FeedCircleBean> circles;
    private List<FeedItemBean> posts;

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public List<FeedCircleBean> getCircles() {
        return circles;
    }

    public void setCircles(List<FeedCircleBean> circles) {
        this.circles = circles;
    }

    public List<FeedItemBean> getPosts() {
        return posts;
    }

    public void setPosts(List<FeedItemBean> posts) {
        this.posts = posts;
    }
}
