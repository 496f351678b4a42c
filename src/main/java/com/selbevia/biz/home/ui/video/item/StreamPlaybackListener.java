/*
 * Calls through which a pager item binds a feed post and drives its card's playback.
 */
package com.selbevia.biz.home.ui.video.item;

import com.selbevia.evan.bean.FeedItemBean;

public interface StreamPlaybackListener {

    void setRoomInfo(FeedItemBean data);

    void switchToMain();

    void switchFromMain();

    void setAutoPlay(boolean aBoolean);
}
