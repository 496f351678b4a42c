/*
 * Holds a single album object in the field album, with a plain getter and setter and no other
 * logic.
 */
package com.selbevia.biz.home.bean;

import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

public class AlbumDetailBean extends BaseBean {
    private FeedAlbumBean album;

    public FeedAlbumBean getAlbum() {
        return album;
    }

    public void setAlbum(FeedAlbumBean album) {
        this.album = album;
    }
}
