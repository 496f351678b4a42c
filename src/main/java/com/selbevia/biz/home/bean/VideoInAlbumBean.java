/*
 * Holds a count and a list of FeedItemBean with plain accessors. Nothing here keeps count equal to
 * the list size; count defaults to 0 and the list defaults to null.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * 专区视频列表返回数据
 */
public class VideoInAlbumBean extends BaseBean {

    private int count;
    private List<FeedItemBean> post_list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<FeedItemBean> getPost_list() {
        return post_list;
    }

    public void setPost_list(List<FeedItemBean> post_list) {
        this.post_list = post_list;
    }
}
