/*
 * Response data for album creation, holding the created album that CreateAlbumActivity hands back
 * to its caller.
 */
package com.selbevia.evan.publish.api.beans;

import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.midunovel.common.api.beans.BaseBean;

public class CreateAlbumBean extends BaseBean {

    private FeedAlbumBean album;

    public FeedAlbumBean getAlbum() {
        return album;
    }

    public void setAlbum(FeedAlbumBean album) {
        this.album = album;
    }

}
