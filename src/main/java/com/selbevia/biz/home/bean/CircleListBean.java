package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class CircleListBean extends BaseBean {
    /**
     * Empty rather than null for the fallback bean of a failed page, so callers can add it as is.
     */
    private List<FeedItemBean> post_list = new ArrayList<>();

    /**
     * The accessors say list, but the mapped key comes from the field name post_list.
     */
    public List<FeedItemBean> getList() {
        return post_list;
    }

    public void setList(List<FeedItemBean> post_list) {
        this.post_list = post_list;
    }
}
