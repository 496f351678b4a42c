/*
 * Loads a tag's detail and its paged post feed for a TagDetailView. page holds the next page to
 * request: a refresh resets it to one and each successful response advances it. feedDisposable
 * tracks the latest feed request, so a refresh can drop an unfinished one. fetchTagList turns
 * errors and unsuccessful responses into the FAILED_LIST sentinel, and the subscriber turns that
 * sentinel into an empty load-more or nothing at all.
 */
package com.selbevia.biz.home.ui.tag;

import android.annotation.SuppressLint;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.CircleListBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TagDetailPresenter extends BasePresenter<TagDetailView> {
    private int page = 1;
    /**
     * Shared sentinel, recognized by identity in loadTagFeeds and never handed to the view as
     * data.
     */
    private static final CircleListBean FAILED_LIST = new CircleListBean();
    private Disposable feedDisposable;

    public void loadTagDetail(long tagId) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag_id", tagId);
        ApiHolder.getApi()
                .getTagDetail(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<TagBean>(getView()) {
                    @Override
                    protected void onSuccess(TagBean result) {
                        // The response may come back after the view has gone, so both nulls are
                        // checked before updating it.
                        if (result == null || TagDetailPresenter.this.getView() == null) {
                            return;
                        }
                        TagDetailPresenter.this.getView().showTagInfo(result);
                    }

                    @Override
                    protected boolean onFailure(Throwable th) {
                        return false;
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadTagFeeds(boolean refresh, String orderBy) {
        if (refresh) {
            // Only an unfinished earlier request is disposed; a completed one needs nothing.
            if (feedDisposable != null && !feedDisposable.isDisposed()) {
                feedDisposable.dispose();
                // A dropped load-more still ends the footer's loading state.
                getView().onFeedsLoadMore(new ArrayList<>());
            }
            // The reset comes before fetchTagList, which reads page when it builds the request
            // parameters.
            this.page = 1;
        }

        feedDisposable = this.fetchTagList(orderBy)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(data -> {
                    if (data == null || getView() == null) {
                        return;
                    }
                    if (data == FAILED_LIST || data.getList() == null) {
                        // A failed load-more ends the footer's loading state; the page stays.
                        if (!refresh) {
                            getView().onFeedsLoadMore(new ArrayList<>());
                        }
                        return;
                    }

                    // The page advances only on success. After a refresh that returns data, page
                    // is 2, so the next load-more asks for page 2 and then moves to 3.
                    page++;
                    if (refresh) {
                        getView().onFeedsRefreshed(data.getList());
                    } else {
                        getView().onFeedsLoadMore(data.getList());
                    }
                });
    }

    private Observable<CircleListBean> fetchTagList(String orderBy) {
        Map params = new HashMap();
        // Reads the tag id from the view, so the view must still be attached when a feed request
        // is built.
        params.put("tag_id", getView().getTagId());
        // Ten posts are requested per page.
        params.put("page_size", 10);
        params.put("page", page);
        params.put("order_by", orderBy);
        return ApiHolder.getApi()
                .getTagList(JsonRequestBody.toRequestBody(params))
                .map(result -> {
                    // Unsuccessful results and errors both become FAILED_LIST, so
                    // subscribers never see an error or a null from this chain.
                    if (!result.isSuccess() || result.getData() == null) {
                        return FAILED_LIST;
                    }
                    return result.getData();
                })
                .onErrorReturn(e -> {
                    LogUtils.error("getRecommendFeedOb error:" + e.getMessage());
                    return FAILED_LIST;
                });
    }
}
