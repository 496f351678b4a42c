/*
 * Response data for the album list: Gson fills albumList from the "album_list" key, so the list
 * stays null when the key is absent.
 */
package com.selbevia.evan.publish.api.beans;

import com.google.gson.annotations.SerializedName;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

import java.util.List;

/**
 * 合辑列表
 */
public class AlbumListBean extends BaseBean {
    @SerializedName("album_list")
    private List<FeedAlbumBean> albumList;

    public List<FeedAlbumBean> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<FeedAlbumBean> albumList) {
        this.albumList = albumList;
    }
}
