/*
 * Builds item lists for MineView from the user-center API. loadPosts fetches one page with
 * page_size 10 through fetchUserPosts, puts a date item before each post whose month and day
 * differ from the previous post's, and sends page 1 to showFirstPage and other pages to
 * showMorePosts. loadAlbumList wraps each album in an item and passes the list to showFirstPage.
 * Both replace request errors and unsuccessful results with empty data before RxUtils moves
 * delivery to the main thread. loadUserInfo fetches a profile by uid and hands it to showUserInfo,
 * bound to the view's lifecycle.
 */
package com.selbevia.biz.mine.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.selbevia.biz.mine.api.ApiProvider;
import com.selbevia.biz.mine.bean.AlbumListBean;
import com.selbevia.biz.mine.bean.UserCenterItemBean;
import com.selbevia.biz.mine.bean.UserPostListBean;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.album.FeedAlbumBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePresenter extends BasePresenter<MineView> {
    @SuppressLint("CheckResult")
    public void loadAlbumList(long userId) {
        Map<String, Object> requestMap = new HashMap<>();
        // The album request keys the id as user_id, while the post and profile requests use uid.
        requestMap.put("user_id", userId);

        ApiProvider.getApi().getAlbumList(JsonRequestBody.toRequestBody(requestMap))
                .map(apiResult -> {
                    List<UserCenterItemBean> list = new ArrayList<>();

                    // An unsuccessful result or missing data gives an empty list, which the view
                    // shows as its empty state.
                    if (apiResult.isSuccess() && apiResult.getData() != null) {
                        AlbumListBean albumListBean = apiResult.getData();

                        if (!EmptyChecker.isEmpty(albumListBean.getAlbum_list())) {
                            for (FeedAlbumBean albumBean : albumListBean.getAlbum_list()) {
                                list.add(new UserCenterItemBean(albumBean));
                            }
                        }
                    }

                    return list;
                })
                .onErrorReturn(throwable -> new ArrayList<>())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new ApiObserver<List<UserCenterItemBean>>(getView()) {
                    @Override
                    protected void onSuccess(List<UserCenterItemBean> data) {
                        getView().showFirstPage(data);
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }


    @SuppressLint("CheckResult")
    public void loadPosts(int page, long userId) {
        fetchUserPosts(page, userId)
                .map(model -> {
                    List<UserCenterItemBean> list = new ArrayList<>();

                    // A null model or empty post list yields an empty list.
                    if (model != null && !EmptyChecker.isEmpty(model.getList())) {

                        String preMonthDay = "";
                        for (int i = 0; i < model.getList().size(); i++) {
                            String monthDay;
                            FeedItemBean bean = model.getList().get(i);
                            // createTime is read as "year-month-day time": month is the text
                            // between the first and last '-', and day is the text between the last
                            // '-' and the first space.
                            String showTime = bean.getPost().getCreateTime();

                            String month = showTime.substring(showTime.indexOf("-") + 1,
                                    showTime.lastIndexOf("-"));
                            month += "月";
                            String day = showTime.substring(showTime.lastIndexOf("-") + 1,
                                    showTime.indexOf(" "));
                            monthDay = month + day;

                            // Consecutive posts with the same month and day share one date item,
                            // added before the first of them.
                            if (!TextUtils.equals(preMonthDay, monthDay)) {
                                list.add(new UserCenterItemBean(day, month));
                            } else {
                                monthDay = preMonthDay;
                            }

                            list.add(new UserCenterItemBean(bean));

                            preMonthDay = monthDay;
                        }
                    }

                    return list;
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new ApiObserver<List<UserCenterItemBean>>(getView()) {
                    @Override
                    protected void onSuccess(List<UserCenterItemBean> list) {
                        if (getView() != null) {
                            // page is captured from the call, so a reply for page 1 replaces the
                            // list and any other page is appended.
                            if (page == 1) {
                                getView().showFirstPage(list);
                            } else {
                                getView().showMorePosts(list);
                            }
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    private Observable<UserPostListBean> fetchUserPosts(int page, long userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // The view treats any page shorter than this size as the last page.
        map.put("page_size", 10);
        map.put("uid", userId);

        return ApiProvider.getApi().getRecentPostList(JsonRequestBody.toRequestBody(map))
                .map(apiResult -> {
                    // Unsuccessful results and null data become an empty bean, so the stream emits
                    // a value rather than failing.
                    if (apiResult.isSuccess() && apiResult.getData() != null) {
                        return apiResult.getData();
                    } else {
                        return new UserPostListBean();
                    }
                })
                .onErrorReturn(throwable -> {
                    LogUtils.error("getUserPostListOb error:" + throwable.getMessage());
                    return new UserPostListBean();
                });
    }

    /**
     * Unwraps the API result with RxUtils, delivers on the main thread, ties the subscription to
     * the view's lifecycle, and skips delivery when the view is gone.
     */
    public void loadUserInfo(long uid) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        ApiProvider.getApi().getUserInfo(JsonRequestBody.toRequestBody(requestMap))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<UserInfoBean>(getView()) {
                    @Override
                    protected void onSuccess(UserInfoBean data) {
                        if (getView() != null) {
                            getView().showUserInfo(data);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });

    }

}
