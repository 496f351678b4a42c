/*
 * Loads the follow tab's rows and passes them to FollowView. The first page zips two requests, the
 * joined circles and feed page 1, into one list of typed rows. That list holds one circle row
 * (type 1), one row per post (type 2), and a recommend row (type 3) when there are no posts.
 * Load-more fetches one further feed page and turns it into post rows only. Both fetch helpers
 * turn an unsuccessful response into an empty value, so only errors raised by the request itself
 * reach onFailure.
 */
package com.selbevia.biz.home.sub.follow;

import android.annotation.SuppressLint;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.FollowFeedBean;
import com.selbevia.biz.home.bean.FollowJoinedCirclesBean;
import com.selbevia.biz.home.sub.follow.bean.FollowPageBean;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.circle.FeedCircleBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowPresenter extends BasePresenter<FollowView> {

    /**
     * 加载第一页内容
     */
    @SuppressLint("CheckResult")
    public void loadFirstPage() {

        // zip emits once both requests have produced a value. It fails as soon as either request
        // errors, so a failed circles request also drops the feed page.
        Observable.zip(fetchJoinedCircles(), fetchFeedPage(1), (circles, feed) -> {
            List<FollowPageBean> target = new ArrayList<>();

            if (!EmptyChecker.isEmpty(circles)) {
                // All joined circles go into a single row.
                FollowPageBean pageBean = new FollowPageBean(1, circles);
                target.add(pageBean);
            }

            if (!EmptyChecker.isEmpty(feed) && feed.getFeed_list() != null && !EmptyChecker.isEmpty(feed.getFeed_list().getList())) {
                for (FeedItemBean data : feed.getFeed_list().getList()) {
                    FollowPageBean pageBean = new FollowPageBean(2, data);
                    target.add(pageBean);
                }
            }
            if (target.isEmpty()) {
                // 都为空的时候显示带标题的空白推荐页
                FollowPageBean pageBean = new FollowPageBean(3);
                pageBean.setWithEmptyHeader(true);
                // feed is not null here, because fetchFeedPage substitutes an empty FollowFeedBean
                // for a failed result. Its recommend list may still be empty.
                pageBean.setAuthorBeans(feed.getRecommend());
                target.add(pageBean);

            } else if (target.size() == 1 && target.get(0).getItemType() == 1) {
                // 只有圈子时追加不带标题的推荐页
                FollowPageBean pageBean = new FollowPageBean(3);
                pageBean.setWithEmptyHeader(false);
                pageBean.setAuthorBeans(feed.getRecommend());
                target.add(pageBean);
            }

            return target;
        }).compose(RxUtils.ioToMainTransformer())
                .subscribe(new ApiObserver<List<FollowPageBean>>(getView()) {
                    @Override
                    protected void onSuccess(List<FollowPageBean> data) {
                        if (FollowPresenter.this.getView() != null) {
                            FollowPresenter.this.getView().showFirstPage(data);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        String msg = e.toString();
                        // Sorts failures by the exception's text. A message containing
                        // HttpException or ConnectException shows the network error layout;
                        // anything else only ends the refresh.
                        if (msg.contains("HttpException") || msg.contains("ConnectException")) {
                            // 显示网络链接异常布局
                            FollowPresenter.this.getView().showNetworkError();
                        } else {
                            FollowPresenter.this.getView().finishRefresh();
                        }
                        return false;
                    }
                });
    }

    /**
     * 加载更多内容
     */
    @SuppressLint("CheckResult")
    public void loadMore(int nextPage) {

        // Every row built here is type 2, matching the post rows of the first page.
        fetchFeedPage(nextPage).map(data -> {
                    List<FollowPageBean> target = new ArrayList<>();
                    // A page with no items yields an empty list, which appendPage treats as no
                    // progress.
                    if (!EmptyChecker.isEmpty(data.getFeed_list()) && !EmptyChecker.isEmpty(data.getFeed_list().getList())) {
                        for (FeedItemBean item : data.getFeed_list().getList()) {
                            FollowPageBean pageBean = new FollowPageBean(2, item);
                            target.add(pageBean);
                        }
                    }
                    return target;
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new ApiObserver<List<FollowPageBean>>(getView()) {
                    @Override
                    protected void onSuccess(List<FollowPageBean> data) {
                        if (FollowPresenter.this.getView() != null) {
                            FollowPresenter.this.getView().appendPage(data);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        if (FollowPresenter.this.getView() != null) {
                            FollowPresenter.this.getView().finishLoadMore();
                        }
                        return false;
                    }
                });
    }

    /**
     * 拉取已经加入的圈子
     */
    private Observable<List<FeedCircleBean>> fetchJoinedCircles() {
        // The joined-circles request is built from a null map, so no parameters are put in.
        Map<String, Object> map = null;
        return ApiHolder.getApi().getJoinedCircle(JsonRequestBody.create(map)).map(result -> {
            if (!result.isSuccess() || result.getData() == null) {
                return new ArrayList<FeedCircleBean>();
            } else {
                FollowJoinedCirclesBean body = result.getData();
                if (body.getJoined_circles() == null) {
                    return new ArrayList<FeedCircleBean>();
                } else {
                    return body.getJoined_circles();
                }
            }
        });
    }

    /**
     * 拉取文章列表
     */
    private Observable<FollowFeedBean> fetchFeedPage(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // page_size 10 matches the fragment's rule that a page with fewer than 10 rows is the
        // last.
        map.put("page_size", 10);

        return ApiHolder.getApi().getFeedFollow(JsonRequestBody.create(map)).map(result -> {
            // An unsuccessful result becomes an empty bean rather than an error. loadFirstPage
            // still builds rows from it, and loadMore returns an empty list.
            if (!result.isSuccess() || result.getData() == null) {
                return new FollowFeedBean();
            } else {
                return result.getData();
            }
        });
    }
}
