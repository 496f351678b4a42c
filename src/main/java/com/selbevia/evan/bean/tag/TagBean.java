package com.selbevia.evan.bean.tag;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * A tag. posts is the number of posts under it; exists is false for a searched name that is not
 * a tag yet (its id is then 0).
 */
public class TagBean extends BaseBean {

    private int id;

    private String name;

    private int posts;

    private boolean exists;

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

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
