/*
 * Marker view for the album screen; it adds nothing to MvpView.
 */
package com.selbevia.biz.home.ui.album;

import com.selbevia.midunovel.common.mvp.view.MvpView;

public interface AlbumDetailView extends MvpView {
}
