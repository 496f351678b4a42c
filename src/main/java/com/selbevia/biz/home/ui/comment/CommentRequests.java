/*
 * Builds the JSON request bodies for the comment endpoints and turns each response into an
 * Observable of its payload. Each method fills a map with snake_case keys, sends it through
 * ApiHolder's API, unwraps the result data with RxUtils and moves delivery to the main thread.
 * Only the add and like calls are also bound to the given view's lifecycle.
 */
package com.selbevia.biz.home.ui.comment;

import com.selbevia.biz.home.api.ApiHolder;
import com.selbevia.biz.home.bean.AddCommentBean;
import com.selbevia.biz.home.bean.CommentListBean;
import com.selbevia.biz.home.bean.LikeCommentBean;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.util.JsonRequestBody;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.utils.RxUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class CommentRequests {

    /**
     * replyId goes out as "reply_id"; CommentInputDialog passes its bizId, parentId and replyMid
     * here in that order.
     */
    public static Observable<AddCommentBean> addComment(MvpView view, String content, long bizId, long parentId, long replyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("parent_id", parentId);
        map.put("reply_id", replyId);
        map.put("biz_id", bizId);
        // The order is: unwrap the payload, then switch threads, then bind to the view lifecycle,
        // so the emission can be dropped if the view goes away.
        return ApiHolder.getApi().addComment(JsonRequestBody.toRequestBody(map))
                .map(RxUtils.<AddCommentBean>extractApiResultData())
                .compose(RxUtils.<AddCommentBean>ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(view));
    }

    /**
     * cursor and count page the top-level list, and cascade_page_size is sent alongside them for
     * the nested replies.
     */
    public static Observable<CommentListBean> loadCommentList(MvpView view, long bizId, long parentId, String cursor, int count,int cascadePageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("parent_id", parentId);
        map.put("cursor", cursor);
        map.put("count", count);
        map.put("biz_id", bizId);
        map.put("cascade_page_size", cascadePageSize);
        return ApiHolder.getApi().getCommentList(JsonRequestBody.toRequestBody(map))
                .map(RxUtils.<CommentListBean>extractApiResultData())
                .compose(RxUtils.ioToMainTransformer());
    }

    public static Observable<CommentItemBean> loadCommentDetail(MvpView view,long bizId,long commentId) {
        Map<String,Object> formBody = new HashMap<>();
        formBody.put("biz_id",bizId);
        formBody.put("comment_id",commentId);
        return ApiHolder.getApi().getCommentDetail(JsonRequestBody.toRequestBody(formBody))
                .map(RxUtils.<CommentItemBean>extractApiResultData())
                .compose(RxUtils.ioToMainTransformer());
    }

    public static Observable<LikeCommentBean> likeComment(MvpView view, long bizId, long commentId, boolean isLike) {
        Map<String, Object> map = new HashMap<>();
        map.put("comment_id", commentId);
        map.put("biz_id", bizId);
        // The action code is 1 when liking and 2 when removing a like.
        map.put("action", isLike ? 1 : 2);
        return ApiHolder.getApi().setLike(JsonRequestBody.toRequestBody(map))
                .map(RxUtils.<LikeCommentBean>extractApiResultData())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.bindViewLifecycle(view));
    }
}
