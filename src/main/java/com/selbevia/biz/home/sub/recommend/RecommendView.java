/*
 * Callbacks RecommendPresenter uses to hand a loaded feed page or a load error to its screen.
 */
package com.selbevia.biz.home.sub.recommend;

import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import java.util.List;

public interface RecommendView extends MvpView {
    void showFirstPage(List<FeedItemBean> feeds);

    void appendPage(List<FeedItemBean> feeds);

    void showNetworkError();

    void showLoadError();
}
