/*
 * Callbacks the circle presenter uses: it reads the circle id from the view and pushes the detail,
 * the first or further feed pages, and join results.
 */
package com.selbevia.biz.home.ui.circle;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import java.util.List;

public interface CircleView extends MvpView {

    int getCircleId();

    void showCircleDetail(FeedCircleBean bean);

    void showFeeds(List<FeedItemBean> list);

    void updateJoinState(boolean requestSuccess, boolean isJoined);

    void showMoreFeeds(List<FeedItemBean> feeds);
}
