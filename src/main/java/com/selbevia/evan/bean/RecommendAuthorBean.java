/*
 * Pairs one author's user info with a list of that author's feed posts, as a plain data holder
 * with both parts left null until set.
 */
package com.selbevia.evan.bean;

import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class RecommendAuthorBean extends BaseBean {

    private UserInfoBean user;

    private List<FeedPostBean> posts;


    /**
     * The accessors are named after UserInfoBean while the field is named user, so code that reads
     * the field by name sees user.
     */
    public UserInfoBean getUserInfoBean() {
        return user;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.user = userInfoBean;
    }

    public List<FeedPostBean> getPosts() {
        return posts;
    }

    public void setPosts(List<FeedPostBean> posts) {
        this.posts = posts;
    }
}
