/*
 * Fetches data for VideoDetailView through ApiHolder's API: one post's detail by id, and pages of
 * videos in the same album. Both calls build a JSON body from a map, unwrap the API result with
 * RxUtils, apply RxUtils' thread transformer and bind the stream to the view's lifecycle. Outcomes
 * reach the view through appendItems, showFeedItem or finishActivity.
 */
package com.selbevia.biz.home.ui.video;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.PostDetailBean;
import com.selbevia.biz.home.bean.VideoInAlbumBean;
import com.selbevia.evan.util.EmptyChecker;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.utils.RxUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoDetailPresenter extends BasePresenter<VideoDetailView> {

    public void loadAlbumVideos(int album_id, int page, long exclude_post_id) {
        Map<String, Object> goods = new HashMap<>();
        goods.put("album_id", album_id);
        // Pages hold ten posts; page counts from 1 as the activity passes it, and the starting
        // post's id goes in as exclude_post_id.
        goods.put("page_size", 10);
        goods.put("page", page);
        goods.put("exclude_post_id", exclude_post_id);

        ApiHolder.getApi().getVideosInAlbum(JsonRequestBody.toRequestBody(goods))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<VideoInAlbumBean>(getView()) {
                    @Override
                    protected void onSuccess(VideoInAlbumBean data) {
                        // A null or empty page is ignored, so once the album runs out the list
                        // stays the same, and another request is made only when the last page is
                        // selected anew.
                        if (data == null || EmptyChecker.isEmpty(data.getPost_list())) {
                            return;
                        } else {
                            VideoDetailPresenter.this.getView().appendItems(data.getPost_list());
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // A failed album page load leaves the view as it is.
                        return false;
                    }
                });
    }

    public void loadPostDetail(long postId) {
        Map<String, Object> goods = new HashMap<>();
        goods.put("post_id", postId);

        ApiHolder.getApi().getPostDetail(JsonRequestBody.toRequestBody(goods))
                .map(RxUtils.extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<PostDetailBean>(getView()) {
                    @Override
                    protected void onSuccess(PostDetailBean data) {
                        // The view may be gone when the response arrives, so it is checked first;
                        // a null body closes the screen because there is no item to show.
                        if (VideoDetailPresenter.this.getView() != null) {
                            if (data != null) {
                                VideoDetailPresenter.this.getView().showFeedItem(data.getPost());
                            } else {
                                VideoDetailPresenter.this.getView().finishActivity();
                            }
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // A failed detail load also closes the screen, because without a feed item
                        // the pager is never built.
                        VideoDetailPresenter.this.getView().finishActivity();
                        return false;
                    }
                });
    }
}
