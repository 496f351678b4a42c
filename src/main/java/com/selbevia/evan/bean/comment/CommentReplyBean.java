package com.selbevia.evan.bean.comment;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * The comment a reply answers: only its author's nickname is shown.
 */
public class CommentReplyBean extends BaseBean {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
