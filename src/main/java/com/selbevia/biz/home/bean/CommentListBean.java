package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * One page of /v1/comment/list: the comments, the cursor of the next page and the total count.
 */
public class CommentListBean extends BaseBean {
    private List<CommentItemBean> list;
    private String cursor;
    private int totalCount;

    public List<CommentItemBean> getList() {
        return list;
    }

    public String getCursor() {
        return cursor;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
