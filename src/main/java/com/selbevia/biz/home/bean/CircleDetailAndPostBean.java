/*
 * Pairs a CircleDetailBean with a CircleListBean so both can be passed along together. The two
 * fields are independent, and each stays null until its setter runs.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.midunovel.common.api.beans.BaseBean;

public class CircleDetailAndPostBean extends BaseBean {
    private CircleDetailBean circleDetailBean;
    private CircleListBean circleListBean;

    public CircleDetailBean getCircleDetailBean() {
        return circleDetailBean;
    }

    public void setCircleDetailBean(CircleDetailBean circleDetailBean) {
        this.circleDetailBean = circleDetailBean;
    }

    public CircleListBean getCircleListBean() {
        return circleListBean;
    }

    public void setCircleListBean(CircleListBean circleListBean) {
        this.circleListBean = circleListBean;
    }
}
