/*
 * Response data for post creation, with the created post held in a single field behind plain
 * accessors.
 */
package com.selbevia.evan.publish.api.beans;

import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * 创建帖子
 */
public class CreatePostBean extends BaseBean {

    private FeedPostBean post;

    public FeedPostBean getPost() {
        return post;
    }

    public void setPost(FeedPostBean post) {
        this.post = post;
    }
}
