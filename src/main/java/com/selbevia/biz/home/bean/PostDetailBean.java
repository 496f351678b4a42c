/*
 * Holds one FeedItemBean in the field post, with a plain getter and setter and no other logic.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

public class PostDetailBean extends BaseBean {
    private FeedItemBean post;

    public FeedItemBean getPost() {
        return post;
    }

    public void setPost(FeedItemBean post) {
        this.post = post;
    }
}
