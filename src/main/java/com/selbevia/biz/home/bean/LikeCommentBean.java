/*
 * Carries a single like count that is fixed at construction; it has a getter but no setter.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.midunovel.common.api.beans.BaseBean;

public class LikeCommentBean extends BaseBean {
    private int like_count;

    public int getLike_count() {
        return like_count;
    }

    public LikeCommentBean(int like_count) {
        this.like_count = like_count;
    }
}
