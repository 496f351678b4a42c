/*
 * Row model for a multi-type list in which each constructor fixes the row type and fills only the
 * field that type needs. getItemType hands that type to the adapter so it can pick a layout.
 * Fields a row does not use stay null, or 0 for the album count.
 */
package com.selbevia.biz.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

public class UserCenterItemBean extends BaseBean implements MultiItemEntity {
    public static final int TYPE_USER_INFO = 0;
    public static final int TYPE_FEED_POST = 2;
    public static final int TYPE_DATE = 3;
    public static final int TYPE_ALBUM_CONTENT = 4;
    public static final int TYPE_ALBUM_HEADER = 5;
    public static final int TYPE_EMPTY = 6;
    public static final int TYPE_RECENT_OR_ALBUM = 1;

    /**
     * Holds one of the TYPE_ constants and is set only by the constructors, so a row's type never
     * changes after creation.
     */
    private int type;

    private UserInfoBean userInfoBean;
    private FeedItemBean feedItemBean;
    private String date;
    private String month;
    private FeedAlbumBean albumBean;

    private int albumCnt;

    public UserCenterItemBean(UserInfoBean userInfoBean) {
        type = TYPE_USER_INFO;
        this.userInfoBean = userInfoBean;
    }

    public UserCenterItemBean(FeedItemBean feedItemBean) {
        type = TYPE_FEED_POST;
        this.feedItemBean = feedItemBean;
    }

    public UserCenterItemBean(String date, String month) {
        type = TYPE_DATE;
        this.date = date;
        this.month = month;
    }

    public UserCenterItemBean(FeedAlbumBean albumBean) {
        type = TYPE_ALBUM_CONTENT;
        this.albumBean = albumBean;
    }

    public FeedItemBean getFeedItemBean() {
        return feedItemBean;
    }

    public FeedAlbumBean getAlbumBean() {
        return albumBean;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    /**
     * Accepts any type value; rows built this way carry no data beyond their type.
     */
    public UserCenterItemBean(int type) {
        this.type = type;
    }

    /**
     * For example, new UserCenterItemBean(TYPE_ALBUM_HEADER, 3) gives item type 5 and
     * getAlbumCnt() 3, while every bean getter returns null.
     */
    public UserCenterItemBean(int type, int albumCnt) {
        this.type = type;
        this.albumCnt = albumCnt;
    }

    /**
     * The multi-item adapter calls this to choose the view for the row.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public int getAlbumCnt() {
        return albumCnt;
    }
}
