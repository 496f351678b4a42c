/*
 * Response payload for Api.getRecentPostList, wrapping the returned posts as a list of
 * FeedItemBean.
 */
package com.selbevia.biz.mine.bean;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class UserPostListBean extends BaseBean {

    private List<FeedItemBean> list;

    public List<FeedItemBean> getList() {
        return list;
    }

    public void setList(List<FeedItemBean> list) {
        this.list = list;
    }
}
