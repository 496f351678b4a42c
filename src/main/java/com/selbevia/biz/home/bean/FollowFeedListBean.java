/*
 * Holds only the list of followed posts, which has no setter and is null when the reply carries no
 * list.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * The followed posts part ("feed_list") of /v1/index/follow.
 */
public class FollowFeedListBean extends BaseBean {
    private List<FeedItemBean> list;

    public List<FeedItemBean> getList() {
        return list;
    }
}
