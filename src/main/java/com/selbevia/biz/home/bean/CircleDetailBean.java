/*
 * Holds one FeedCircleBean in the snake_case field circle_detail, with getter and setter names to
 * match and no other logic.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

public class CircleDetailBean extends BaseBean {
    private FeedCircleBean circle_detail;

    public FeedCircleBean getCircle_detail() {
        return circle_detail;
    }

    public void setCircle_detail(FeedCircleBean circle_detail) {
        this.circle_detail = circle_detail;
    }
}
