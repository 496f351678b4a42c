/*
 * Loads a circle's detail and its post feed for a CircleView, and handles joining and leaving the
 * circle. loadCircleDetail zips the detail request with the first feed page and hands both to the
 * view. loadFeeds and loadFeedsOnce then page through the feed, sharing page, queryTime and the
 * remembered banners with it. fetchFeeds reads page and queryTime at the moment it is called, so
 * each caller sets them first. toggleJoin asks for confirmation or a user id before sending a join
 * or quit request, and the result is reported through updateJoinState.
 */
package com.selbevia.biz.home.ui.circle;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.CircleDetailAndPostBean;
import com.selbevia.biz.home.bean.CircleDetailBean;
import com.selbevia.biz.home.bean.CircleListBean;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.banner.BannerBean;
import com.selbevia.evan.util.ConfirmDialogs;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.evan.util.TimeFormatter;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.service.account.AccountService;
import com.selbevia.service.report.ReportService;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleDetailPresenter extends BasePresenter<CircleView> {

    /**
     * Page number sent with the next feed request. A restart sets it to 0 and increments it before
     * fetching, so the first page sent is 1 and later loadFeeds calls ask for 2, 3 and so on.
     */
    private int page = 1;
    /**
     * Sent as query_time with every page and changed only when a listing restarts, so all pages of
     * one listing share it.
     */
    private String queryTime;
    /**
     * Banners from the last detail response that had any. Only the first is shown, as a leading
     * feed item, and a response without banners leaves the earlier value in place.
     */
    List<BannerBean> banners;
    /**
     * Positions for which loadFeedsOnce has already started a load; cleared whenever a listing
     * restarts.
     */
    HashMap<Integer, Boolean> requestedPositions = new HashMap<>();

    /**
     * Restarts the listing and fetches the detail and page 1 together; zip emits only after both
     * have emitted. Feed errors become an empty list inside fetchFeeds, so only a detail failure
     * reaches onFailure.
     */
    public void loadCircleDetail(long circleId, String orderBy) {
        page = 0;
        queryTime = TimeFormatter.currentTime();
        requestedPositions.clear();
        page++;

        Observable.zip(fetchDetail(circleId), fetchFeeds(orderBy),
                new BiFunction<CircleDetailBean, CircleListBean, CircleDetailAndPostBean>() {
                    @NonNull
                    @Override
                    public CircleDetailAndPostBean apply(@NonNull CircleDetailBean circleDetailBean,
                            @NonNull CircleListBean feedItemBeen) throws Exception {
                        CircleDetailAndPostBean model = new CircleDetailAndPostBean();
                        model.setCircleDetailBean(circleDetailBean);
                        // Runs before onSuccess, which reads the banners field set here.
                        if (circleDetailBean.getCircle_detail() != null && circleDetailBean.getCircle_detail().getBanners() != null && circleDetailBean.getCircle_detail().getBanners().size() > 0) {
                            banners = circleDetailBean.getCircle_detail().getBanners();
                        }
                        model.setCircleListBean(feedItemBeen);
                        return model;
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<CircleDetailAndPostBean>(getView()) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        return false;
                    }

                    @Override
                    protected void onSuccess(CircleDetailAndPostBean p12) {
                        if (p12.getCircleDetailBean() != null && p12.getCircleDetailBean().getCircle_detail() != null && CircleDetailPresenter.this.getView() != null) {
                            CircleDetailPresenter.this.getView().showCircleDetail(p12.getCircleDetailBean().getCircle_detail());
                        }
                        // The list is an optional banner item followed by the page's posts; with
                        // one banner and 10 posts the view receives 11 items.
                        List<FeedItemBean> items = new ArrayList<>();
                        if (banners != null && banners.size() > 0) {
                            FeedItemBean feedItemBean = new FeedItemBean();
                            feedItemBean.setBannerBean(banners.get(0));
                            items.add(feedItemBean);
                        }

                        if (p12.getCircleListBean() != null && p12.getCircleListBean().getList() != null) {
                            items.addAll(p12.getCircleListBean().getList());
                        }

                        if (CircleDetailPresenter.this.getView() != null) {
                            CircleDetailPresenter.this.getView().showFeeds(items);
                        }
                    }
                });
    }

    /**
     * extractApiResultData turns the wrapped response into its data; errors are left to the
     * subscriber.
     */
    Observable<CircleDetailBean> fetchDetail(long circleId) {

        Map<String, Object> params = new HashMap<>();
        params.put("circle_id", circleId);

        return ApiHolder.getApi()
                .getCircleDetail(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.extractApiResultData());
    }

    /**
     * A position with no entry yields null, which lets the load through, as does false. Two calls
     * for position 3 therefore load once, until a first load clears the map.
     */
    public void loadFeedsOnce(boolean first, String orderBy, int position) {
        if (requestedPositions.get(position) == null || !requestedPositions.get(position)) {
            requestedPositions.put(position, true);
            loadFeeds(first, orderBy);
        }
    }

    /**
     * When first is true, restarts at page 1 and replaces the whole list; otherwise appends the
     * next page. Nothing is shown once the view is gone.
     */
    @SuppressLint("CheckResult")
    public void loadFeeds(boolean first, String orderBy) {
        if (first) {
            page = 0;
            queryTime = TimeFormatter.currentTime();
            requestedPositions.clear();
        }
        page++;
        fetchFeeds(orderBy)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(feeds -> {

                    if (feeds != null && getView() != null) {

                        // A restart rebuilds the list with the remembered banner on top, as
                        // loadCircleDetail does; later pages are appended without it.
                        if (first) {
                            List<FeedItemBean> items = new ArrayList<>();
                            if (banners != null && banners.size() > 0) {
                                FeedItemBean feedItemBean = new FeedItemBean();
                                feedItemBean.setBannerBean(banners.get(0));
                                items.add(feedItemBean);
                            }
                            if (feeds.getList() != null) {
                                items.addAll(feeds.getList());
                            }
                            getView().showFeeds(items);
                        } else {
                            // A missing list becomes an empty one, so showMoreFeeds always gets a
                            // non-null list.
                            getView().showMoreFeeds(feeds.getList() != null ? feeds.getList() : new ArrayList<FeedItemBean>());
                        }
                    }

                });
    }

    /**
     * Builds one request of ten posts from the current page, queryTime and the view's circle id,
     * so getView() must be non-null here. An unsuccessful result, missing data or any error yields
     * an empty CircleListBean, so the stream emits instead of failing.
     */
    private Observable<CircleListBean> fetchFeeds(String orderBy) {
        Map params = new HashMap<>();
        params.put("query_time", queryTime);
        params.put("order_by", orderBy);
        params.put("circle_id", getView().getCircleId());
        params.put("page_size", 10);
        params.put("page", page);
        return ApiHolder.getApi().getCircleList(JsonRequestBody.toRequestBody(params))
                .map(result -> result.isSuccess() && result.getData() != null ? result.getData() : new CircleListBean())
                .onErrorReturn(e -> {
                    LogUtils.error("getRecommendFeedOb error:" + e.getMessage());
                    return new CircleListBean();
                });
    }

    /**
     * Leaves when already joined and joins otherwise; without a view it does nothing. Leaving
     * needs the dialog confirmed, and joining needs the account service to emit a user id that is
     * neither empty nor "0".
     */
    public void toggleJoin(long circleId, boolean hasJoined) {
        if (getView() != null) {

            if (hasJoined) {
                ConfirmDialogs.showExitCircleConfirm(getView().getViewContext())
                        .filter(join -> join)
                        .subscribe(confirm -> {
                            if (confirm) {
                                quitCircle(circleId);
                            }
                        });

            } else {
                ServiceManager.getInstance()
                        .getService(AccountService.class)
                        .uploadAvatar(getView())
                        .subscribe(userId -> {
                            if (!TextUtils.isEmpty(userId) && !TextUtils.equals("0", userId)) {
                                joinCircle(circleId);
                            }
                        });
            }
        }
    }

    /**
     * Reports the event with the same circle_id params, then sends the join request; only a
     * successful result marks the view as joined.
     */
    private void joinCircle(long circle_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("circle_id", circle_id);

        ServiceManager.getInstance().getService(ReportService.class
        ).report("1017", params);

        ApiHolder.getApi()
                .addGroup(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<Object>(getView()) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        return false;
                    }

                    @Override
                    protected void onSuccess(Object page) {
                        if (CircleDetailPresenter.this.getView() != null) {
                            CircleDetailPresenter.this.getView().updateJoinState(true, true);
                        }
                    }
                });
    }

    /**
     * On success the view is told that the request succeeded and the circle is no longer joined.
     */
    public void quitCircle(long circle_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("circle_id", circle_id);
        ApiHolder.getApi()
                .quiteGroup(JsonRequestBody.toRequestBody(params))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<Object>(getView()) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        return false;
                    }

                    @Override
                    protected void onSuccess(Object obj) {
                        if (CircleDetailPresenter.this.getView() != null) {
                            CircleDetailPresenter.this.getView().updateJoinState(true, false);
                        }
                    }
                });
    }
}
