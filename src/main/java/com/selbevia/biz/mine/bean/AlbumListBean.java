/*
 * Response payload for Api.getAlbumList: a BaseBean holding the returned albums as FeedAlbumBean
 * items, exposed through its getter and setter.
 */
package com.selbevia.biz.mine.bean;

import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

public class AlbumListBean extends BaseBean {

    private List<FeedAlbumBean> album_list;

    public List<FeedAlbumBean> getAlbum_list() {
        return album_list;
    }

    public void setAlbum_list(List<FeedAlbumBean> album_list) {
        this.album_list = album_list;
    }
}
