/*
 * Callbacks the video detail presenter uses: appendItems adds album videos to the pager, and
 * showFeedItem supplies the fetched starting item.
 */
package com.selbevia.biz.home.ui.video;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import java.util.List;

public interface VideoDetailView extends MvpView {
    void appendItems(List<FeedItemBean> items);
    void showFeedItem(FeedItemBean item);
}
