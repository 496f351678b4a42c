/*
 * Plain data holder for an album: id, name, cover image, brief text, post count and owning user.
 * Each field has a getter and setter, and there is no other logic.
 */
package com.selbevia.evan.bean.album;

import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * An album (collection of posts) and its owner.
 */
public class FeedAlbumBean extends BaseBean {

    private int id;

    private String name;

    private String cover;

    private String brief;

    /**
     * The album's post count; it is 0 until set.
     */
    private int posts;

    /**
     * The owner as a nested user object; it is null when none is set.
     */
    private UserInfoBean user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }
}
