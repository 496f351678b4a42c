/*
 * Holds one feed post as a plain data bean: id, kind, text, the two time strings, links, like
 * count and like state, plus a cache of display lines. Each accessor reads or replaces one field
 * with no checks. hasLike is the only derived value. contentInner is transient, so serializers
 * that honour the modifier leave it out, and it is null until the feed widget sets it.
 */
package com.selbevia.evan.bean.post;

import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * A post. kind: 1 text, 2 images, 3 video. like_state 1 means liked by the current user, 2 not.
 * create_time is the raw "YYYY-MM-DD hh:mm" time, create_time_fmt the one shown.
 */
public class FeedPostBean extends BaseBean {

    /**
     * The like_state value for a post the current user has liked; hasLike tests for this value
     * alone.
     */
    public static final int LIKE_STATE_LIKED = 1;
    /**
     * A post whose like_state was never set holds 0, which matches neither constant.
     */
    public static final int LIKE_STATE_UNLIKED = 2;

    private long id;

    private int kind;

    private String title;

    private String content;

    /**
     * The accessors are named getCreateTime and setCreateTime, while the field keeps the
     * snake_case name create_time.
     */
    private String create_time;

    private String create_time_fmt;

    private FeedPostLinkBean links;

    /**
     * The like count is stored apart from like_state, and nothing in this bean keeps the two in
     * step.
     */
    private int likes;

    private int like_state;

    /**
     * The content split into display lines; filled by the feed widget, not by the server.
     */
    private transient List<String> contentInner;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreateTime(String createTime) {
        this.create_time = createTime;
    }

    public String getCreate_time_fmt() {
        return create_time_fmt;
    }

    public void setCreate_time_fmt(String create_time_fmt) {
        this.create_time_fmt = create_time_fmt;
    }

    public FeedPostLinkBean getLinks() {
        return links;
    }

    public void setLinks(FeedPostLinkBean links) {
        this.links = links;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLike_state() {
        return like_state;
    }

    public void setLike_state(int like_state) {
        this.like_state = like_state;
    }

    /**
     * True only for like_state 1; 2, 0 or any other value reads as not liked.
     */
    public boolean hasLike() {
        return like_state == LIKE_STATE_LIKED;
    }

    public List<String> getContentInner() {
        return contentInner;
    }

    public void setContentInner(List<String> contentInner) {
        this.contentInner = contentInner;
    }
}
