package com.selbevia.evan.bean;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * Unread message count of the message centre.
 */
public class MsgBean extends BaseBean {

    private int total_count;

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}
