/*
 * Groups a FollowFeedListBean and a list of RecommendAuthorBean in one object. The two fields are
 * set and read separately, and both start as null.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.RecommendAuthorBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class FollowFeedBean extends BaseBean {

    private FollowFeedListBean feed_list;
    /**
     * This list is null until set, unlike the post_list of CircleListBean, which starts empty.
     */
    private List<RecommendAuthorBean> recommend;

    public FollowFeedListBean getFeed_list() {
        return feed_list;
    }

    public void setFeed_list(FollowFeedListBean feed_list) {
        this.feed_list = feed_list;
    }

    public List<RecommendAuthorBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<RecommendAuthorBean> recommend) {
        this.recommend = recommend;
    }
}
