/*
 * Plain data holder for a circle, with no logic beyond its accessors. Every field has a getter and
 * setter except has_update, which can only be read through hasUpdate. The snake_case field names
 * and accessor names are kept as they stand.
 */
package com.selbevia.evan.bean.circle;

import com.selbevia.evan.bean.banner.BannerBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * A circle. has_joined tells whether the current user is a member; has_update whether it has
 * posts the user has not seen.
 */
public class FeedCircleBean extends BaseBean {

    private int id;

    private String name;

    private String cover;

    private String brief;

    private int members;

    private int posts;

    /**
     * Read through isHas_joined.
     */
    private boolean has_joined;

    /**
     * No setter exists, so code can read this only through hasUpdate and never change it.
     */
    private boolean has_update;

    /**
     * tag_list, member_avatars and banners are each null rather than empty when never set.
     */
    private List<TagBean> tag_list;

    /**
     * Holds image links as plain strings, kept separate from the members count.
     */
    private List<String> member_avatars;

    private List<BannerBean> banners;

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

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public boolean isHas_joined() {
        return has_joined;
    }

    public void setHas_joined(boolean has_joined) {
        this.has_joined = has_joined;
    }

    /**
     * Unlike isHas_joined, this getter drops the field's is prefix.
     */
    public boolean hasUpdate() {
        return has_update;
    }

    public List<TagBean> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagBean> tag_list) {
        this.tag_list = tag_list;
    }

    public List<String> getMember_avatars() {
        return member_avatars;
    }

    public void setMember_avatars(List<String> member_avatars) {
        this.member_avatars = member_avatars;
    }

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }
}
