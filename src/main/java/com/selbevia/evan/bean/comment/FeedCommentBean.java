/*
 * Holds a comment total together with a list of comment items for one feed entry, both given at
 * construction and replaceable later.
 */
package com.selbevia.evan.bean.comment;

import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class FeedCommentBean extends BaseBean {


    /**
     * Kept separately from the list, with nothing tying it to Comments.size(), so the total may
     * exceed the items actually held.
     */
    private int Counts;

    private List<CommentItemBean> Comments;

    public FeedCommentBean(int counts, List<CommentItemBean> comments) {
        Counts = counts;
        Comments = comments;
    }

    public int getCounts() {
        return Counts;
    }

    public List <CommentItemBean> getComments() {
        return Comments;
    }

    public void setComments(List <CommentItemBean> comments) {
        Comments = comments;
    }

    public void setCounts(int counts) {
        Counts = counts;
    }


}
