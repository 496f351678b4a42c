/*
 * Callbacks through which FollowPresenter hands loaded rows, appended pages and load or network
 * failures to the follow screen.
 */
package com.selbevia.biz.home.sub.follow;

import com.selbevia.biz.home.sub.follow.bean.FollowPageBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import java.util.List;

public interface FollowView extends MvpView{

    void showNetworkError();

    void showFirstPage(List<FollowPageBean> data);

    void finishRefresh();

    void appendPage(List<FollowPageBean> data);

    void finishLoadMore();
}
