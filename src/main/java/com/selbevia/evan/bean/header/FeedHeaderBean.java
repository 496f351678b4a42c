/*
 * Carries the nickname text and user id of a follower shown at the top of a feed entry, with plain
 * getters and setters.
 */
package com.selbevia.evan.bean.header;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 *  描述： 关注者的实体类
 */
public class FeedHeaderBean extends BaseBean {


    private String follow_nickname_desc;//昵称


    /**
     * Being a primitive long, this reads 0 until it is set, never null.
     */
    private long follow_user_id;//id

    public void setFollow_nickname_desc(String follow_nickname_desc) {
        this.follow_nickname_desc = follow_nickname_desc;
    }

    public String getFollow_nickname_desc() {
        return follow_nickname_desc;
    }

    public long getFollow_user_id() {
        return follow_user_id;
    }

    public void setFollow_user_id(long follow_user_id) {
        this.follow_user_id = follow_user_id;
    }
}
