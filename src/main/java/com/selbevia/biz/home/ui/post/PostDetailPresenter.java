/*
 * Runs one post's detail screen for a PostDetailView. loadPost requests the post and the first
 * page of comments together and zips them into a single FeedItemBean for showPost.
 * loadMoreComments pages on from the cursor in commentCursor, which the first load sets and each
 * later page advances. deletePost removes the post, toasts, closes the screen and publishes the
 * post id on the default EventBus.
 */
package com.selbevia.biz.home.ui.post;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.CommentListBean;
import com.selbevia.biz.home.bean.PostDetailBean;
import com.selbevia.biz.home.ui.comment.CommentRequests;
import com.selbevia.evan.bean.FeedItemBean;
import com.selbevia.evan.bean.comment.FeedCommentBean;
import com.selbevia.evan.holder.LongValue;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.mvp.presenter.BasePresenter;
import com.selbevia.midunovel.common.utils.LogUtils;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class PostDetailPresenter extends BasePresenter<PostDetailView> {

    /**
     * Paging cursor from the latest comment page. It starts empty, is set by loadPost's combiner,
     * advances in loadMoreComments, and is sent as the cursor of the next loadMoreComments
     * request.
     */
    String commentCursor = "";


    public void loadPost(long postId) {

        // zip emits only after both requests succeed. If either one fails, the combined stream
        // goes to onFailure, which closes the screen.
        Observable.zip(fetchPostDetail(postId), fetchComments(postId), (postDetailBean, commentListBean) -> {
            // Starts from a blank bean so the comments still have an object to attach to when the
            // detail is missing; a present detail replaces it with its post.
            FeedItemBean feedItemBean = new FeedItemBean();
            if (postDetailBean != null) {
                feedItemBean = postDetailBean.getPost();
            }
            if (commentListBean != null) {
                // The first page's cursor is saved here. If loadMoreComments runs before this
                // combiner has run, it sends the same empty cursor that fetchComments uses for the
                // first page.
                commentCursor = commentListBean.getCursor();
                // The total count and the first-page list are wrapped together and attached to the
                // post.
                feedItemBean.setComments(new FeedCommentBean(commentListBean.getTotalCount(),
                        commentListBean.getList()
                ));
            }
            return feedItemBean;
        }).compose(RxUtils.ioToMainTransformer()).compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<FeedItemBean>(getView()) {
                    @Override
                    protected void onSuccess(final FeedItemBean dataBean) {
                        if (dataBean != null && PostDetailPresenter.this.getView() != null) {
                            PostDetailPresenter.this.getView().showPost(dataBean);
                        }
                    }

                    @Override
                    protected boolean onFailure(final Throwable ex) {
                        if (PostDetailPresenter.this.getView() != null) {
                            ToastUtils.makeToast(PostDetailPresenter.this.getView().getViewContext(), ex.getMessage());
                            // Without the post the screen has nothing to show, so any failure of
                            // either request closes it after the toast.
                            PostDetailPresenter.this.getView().finishActivity();
                        }
                        return false;
                    }
                });
    }

    /**
     * Sends post_id in a JSON body and maps the response through RxUtils.extractApiResultData to
     * the PostDetailBean payload.
     */
    public Observable<PostDetailBean> fetchPostDetail(long postId) {
        Map<String, Object> param = new HashMap<>();
        param.put("post_id", postId);
        return ApiHolder.getApi().getPostDetail(JsonRequestBody.toRequestBody(param)).map(RxUtils.extractApiResultData());
    }

    /**
     * Builds the first comment page: empty cursor, 10 comments, cascade_page_size 2.
     * loadMoreComments passes the same shape to CommentRequests.loadCommentList positionally (0L,
     * cursor, 10, 2), so both paths request matching pages.
     */
    public Observable<CommentListBean> fetchComments(long postId) {
        Map<String, Object> param = new HashMap<>();
        param.put("parent_id", 0);
        param.put("cursor", "");
        param.put("count", 10);
        param.put("biz_id", postId);
        param.put("cascade_page_size", 2);
        return ApiHolder.getApi().getCommentList(JsonRequestBody.toRequestBody(param)).map(RxUtils.extractApiResultData());
    }

    public void loadMoreComments(long postId) {
        Observable<CommentListBean> api = CommentRequests.loadCommentList(getView(), postId, 0L, commentCursor, 10, 2);
        api.compose(RxUtils.bindViewLifecycle(getView()))
                .subscribe(new ApiObserver<CommentListBean>(getView()) {
                    @Override
                    protected void onSuccess(final CommentListBean dataBean) {
                        if (dataBean != null) {
                            // The cursor advances only when the page has a list. A page with a
                            // null list keeps the old cursor, and showComments still receives that
                            // null list.
                            if (dataBean.getList() != null) {
                                commentCursor = dataBean.getCursor();
                            }
                            PostDetailPresenter.this.getView().showComments(dataBean.getList());
                        }
                    }

                    @Override
                    protected boolean onFailure(final Throwable ex) {
                        // Errors while paging are dropped without any message to the user.
                        return false;
                    }
                });
    }

    public void deletePost(long postId) {

        LogUtils.debug("delete post, post id:" + postId);
        Map<String, Object> param = new HashMap<>();
        param.put("post_id", postId);
        // Unlike the other two chains, this one has no bindViewLifecycle step.
        ApiHolder.getApi().deletePost(JsonRequestBody.toRequestBody(param))
                .map(RxUtils.extractApiResultData()).compose(RxUtils.ioToMainTransformer())
                .subscribe(new ApiObserver<Object>(getView()) {
                    @Override
                    protected void onSuccess(final Object o) {
                        if (PostDetailPresenter.this.getView() != null) {
                            ToastUtils.makeToast(PostDetailPresenter.this.getView().getViewContext(), "帖子删除成功");
                            PostDetailPresenter.this.getView().finishActivity();
                            // The deleted id is published only when the view still exists, and
                            // only after the toast and finishActivity.
                            EventBus.getDefault().post(new LongValue(postId));
                        }

                    }

                    @Override
                    protected boolean onFailure(final Throwable ex) {
                        ToastUtils.makeToast(PostDetailPresenter.this.getView().getViewContext(), ex.getMessage());
                        return false;
                    }
                });
    }
}
