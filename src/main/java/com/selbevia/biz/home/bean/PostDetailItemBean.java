/*
 * Represents one row of a post detail list that mixes several kinds: image group, title, text,
 * tags, album, circle, video, a single comment, the comment heading, an empty placeholder or a
 * bottom spacer. The type code, set by a constructor or by setType, is returned from getItemType,
 * which a MultiItemEntity adapter uses to choose the row layout. Nothing ties the type to the
 * fields. The type constructors fill only their own payload, and the setters can fill any field
 * whatever the type.
 */
package com.selbevia.biz.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbevia.evan.bean.FeedImageBean;
import com.selbevia.evan.bean.FeedVideoBean;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * 包含正文，评论的整体bean
 */
public class PostDetailItemBean extends BaseBean implements MultiItemEntity {

    /**
     * 图集
     */
    public static final int POST_DETAIL_ITEM_IMAGE = 1;
    /**
     * 标题
     */
    public static final int POST_DETAIL_ITEM_TITLE = 2;
    /**
     * 文本内容
     */
    public static final int POST_DETAIL_ITEM_CONTENT = 3;
    /**
     * 标签栏
     */
    public static final int POST_DETAIL_ITEM_TAGS = 4;
    /**
     * 专辑
     */
    public static final int POST_DETAIL_ITEM_ALBUM = 5;
    /**
     * 圈子
     */
    public static final int POST_DETAIL_ITEM_CIRCLE = 6;
    /**
     * 一条评论
     */
    public static final int POST_DETAIL_ITEM_COMMENT = 7;
    /**
     * 视频
     */
    public static final int POST_DETAIL_ITEM_VIDEO = 8;

    /**
     * “评论区xxx ”部分
     */
    public static final int POST_DETAIL_ITEM_COMMENT_TITLE = 70;
    /**
     * 空的布局
     */
    public static final int POST_DETAIL_ITEM_COMMENT_EMPTY = 71;

    /**
     * 底部留空
     */
    public static final int POST_DETAIL_ITEM_SEP = 1000;

    /**
     * Defaults to 0, which matches none of the constants above, so an item built with the
     * no-argument constructor has no known type until setType is called.
     */
    private int type = 0;
    private FeedAlbumBean albumBean;
    private FeedCircleBean circleBean;
    /**
     * Payload for POST_DETAIL_ITEM_COMMENT. No constructor takes it, so a comment row needs the
     * int constructor or setType, plus setCommentItemBean.
     */
    private CommentItemBean commentItemBean;
    /**
     * Plain URL strings, kept apart from imageBeans; nothing in this class links the two.
     */
    private List<String> imgUrls;
    private String paraText;
    private String title;
    private List<TagBean> tags;
    private String userID;
    private String commentTitle;

    /**
     * 多张图集作为一个模块
     */
    private List<FeedImageBean> imageBeans;

    /**
     * 视频
     */
    private FeedVideoBean videoBean;

    public CommentItemBean getCommentItemBean() {
        return commentItemBean;
    }

    public void setCommentItemBean(CommentItemBean commentItemBean) {
        this.commentItemBean = commentItemBean;
    }

    /**
     * Leaves type at 0, so call setType and the matching setters afterwards.
     */
    public PostDetailItemBean() {
    }

    /**
     * Sets only the type and leaves every payload null, which suits rows with no data or rows
     * filled later through setters. For example, new PostDetailItemBean(POST_DETAIL_ITEM_SEP)
     * gives item type 1000.
     */
    public PostDetailItemBean(int type) {
        this.type = type;
    }

    /**
     * A list of three FeedImageBean gives one row of type 1 that holds all three, not three
     * separate rows.
     */
    public PostDetailItemBean(List<FeedImageBean> imageBeans) {
        this.type = POST_DETAIL_ITEM_IMAGE;
        this.imageBeans = imageBeans;
    }

    /**
     * Overload resolution picks this constructor for a FeedCircleBean argument, giving type 6.
     */
    public PostDetailItemBean(FeedCircleBean circleBean) {
        this.type = POST_DETAIL_ITEM_CIRCLE;
        this.circleBean = circleBean;
    }

    /**
     * A FeedAlbumBean argument gives type 5. A bare null argument does not compile without a cast,
     * because the List, FeedCircleBean and FeedAlbumBean overloads all accept it.
     */
    public PostDetailItemBean(FeedAlbumBean albumBean) {
        this.type = POST_DETAIL_ITEM_ALBUM;
        this.albumBean = albumBean;
    }

    /**
     * Returns whatever type holds, without checking it, so a value outside the constants reaches
     * the adapter unchanged.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    /**
     * Changes the row kind without clearing fields set for the previous kind.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getParaText() {
        return paraText;
    }

    public void setParaText(String paraText) {
        this.paraText = paraText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FeedCircleBean getCircleBean() {
        return circleBean;
    }

    public void setCircleBean(FeedCircleBean circleBean) {
        this.circleBean = circleBean;
    }

    public FeedAlbumBean getAlbumBean() {
        return albumBean;
    }

    public void setAlbumBean(FeedAlbumBean albumBean) {
        this.albumBean = albumBean;
    }

    public FeedVideoBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(FeedVideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public List<FeedImageBean> getImageBeans() {
        return imageBeans;
    }

    public void setImageBeans(List<FeedImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }
}
