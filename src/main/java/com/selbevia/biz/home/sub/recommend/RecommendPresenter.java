/*
 * Loads the recommendation feed for RecommendView. Each call requests one batch of 10 items, runs
 * the network work off the main thread and delivers the result on it to showFirstPage or
 * appendPage. Failures are split into network errors and other errors.
 */
package com.selbevia.biz.home.sub.recommend;

import android.annotation.SuppressLint;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.RecommendFeedBean;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendPresenter extends BasePresenter<RecommendView> {
    @SuppressLint("CheckResult")
    public void loadFeed(boolean refresh) {
        // The refresh flag decides only where the result goes; the request itself is the same
        // either way.
        fetchRecommend()
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<RecommendFeedBean>(getView()) {
                    @Override
                    protected void onSuccess(RecommendFeedBean data) {
                        if (data == null) return;
                        if (getView() == null) return;
                        if (refresh) {
                            // A missing list becomes an empty one, so a refresh with no data
                            // clears the feed and a load-more appends nothing.
                            getView().showFirstPage(data.getList() != null ? data.getList() : new ArrayList<FeedItemBean>());
                        } else {
                            getView().appendPage(data.getList() != null ? data.getList() : new ArrayList<FeedItemBean>());
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        String errStr = e.toString();
                        // Sorts errors by their string form: anything mentioning HttpException or
                        // ConnectException shows the network error view, and everything else only
                        // ends the refresh and load-more.
                        if (errStr.contains("HttpException") ||
                                errStr.contains("ConnectException")) {
                            getView().showNetworkError();
                        } else {
                            getView().showLoadError();
                        }

                        return false;
                    }
                });
    }

    private Observable<RecommendFeedBean> fetchRecommend() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_size", 10);
        // An unsuccessful response or null data maps to an empty bean, so it reaches onSuccess and
        // not onFailure.
        return ApiHolder.getApi().getFeedRecommend(JsonRequestBody.toRequestBody(params))
                .map(r -> r.isSuccess() && r.getData() != null ? r.getData() : new RecommendFeedBean());
    }
}
