/*
 * Holds a list of FeedItemBean with plain accessors. Unlike CircleListBean, the list starts null
 * rather than empty.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class RecommendFeedBean extends BaseBean {
    private List<FeedItemBean> list;

    public List<FeedItemBean> getList() {
        return list;
    }

    public void setList(List<FeedItemBean> list) {
        this.list = list;
    }
}
