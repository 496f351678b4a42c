package com.selbevia.biz.account.bean;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * Reply of follow, unfollow, like and unlike.
 */
public class FollowResult extends BaseBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
