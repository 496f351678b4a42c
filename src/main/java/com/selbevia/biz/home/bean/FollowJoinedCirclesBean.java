/*
 * Holds a list of FeedCircleBean in joined_circles with plain accessors. The list is null until
 * set, so check it before iterating.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class FollowJoinedCirclesBean extends BaseBean {

    private List<FeedCircleBean> joined_circles;

    public List<FeedCircleBean> getJoined_circles() {
        return joined_circles;
    }

    public void setJoined_circles(List<FeedCircleBean> joined_circles) {
        this.joined_circles = joined_circles;
    }
}
