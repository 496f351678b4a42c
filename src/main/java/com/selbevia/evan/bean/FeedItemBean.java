/*
 * Data holder for one entry of a feed list, whose optional parts (banner, album, circle, follower
 * header, tags, user, post, comments) are filled through setters and read through getters. As a
 * MultiItemEntity it reports its own row type to a multi-type list adapter. That type depends only
 * on whether a banner is attached, so a banner entry and a normal feed entry can share one list
 * and still get different layouts.
 */
package com.selbevia.evan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.banner.BannerBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.comment.FeedCommentBean;
import com.selbevia.evan.bean.header.FeedHeaderBean;
import com.selbevia.evan.bean.post.FeedPostBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class FeedItemBean extends BaseBean implements MultiItemEntity {


    /**
     * Unlike the other parts, this field also decides the row type: setting it to a non-null
     * banner turns the item into a banner row.
     */
    private BannerBean bannerBean;

    private FeedAlbumBean album;

    private FeedCircleBean circle;//圈子

    private FeedHeaderBean follower_data;//关注者

    private List<TagBean> tags;//标签

    private UserInfoBean user;//用户

    public FeedAlbumBean getAlbum() {
        return album;
    }

    public FeedCircleBean getCircle() {
        return circle;
    }

    public FeedHeaderBean getFollower_data() {
        return follower_data;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public BannerBean getBannerBean() {
        return bannerBean;
    }

    public void setBannerBean(BannerBean bannerBean) {
        this.bannerBean = bannerBean;
    }

    public void setAlbum(FeedAlbumBean album) {
        this.album = album;
    }

    public void setCircle(FeedCircleBean circle) {
        this.circle = circle;
    }

    public void setFollower_data(FeedHeaderBean follower_data) {
        this.follower_data = follower_data;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    /**
     * Post and comment parts never affect getItemType, so an item holding both a post and a banner
     * still counts as a banner row.
     */
    private FeedPostBean post;

    private FeedCommentBean comments;

    public FeedPostBean getPost() {
        return post;
    }

    public void setPost(FeedPostBean post) {
        this.post = post;
    }

    public FeedCommentBean getComments() {
        return comments;
    }

    public void setComments(FeedCommentBean comments) {
        this.comments = comments;
    }

    /**
     * Only bannerBean is checked: any non-null banner gives 1, and everything else gives 0,
     * including an item with every field null.
     */
    @Override
    public int getItemType() {
        if (bannerBean != null) {
            return 1;
        }
        return 0;

    }
}
