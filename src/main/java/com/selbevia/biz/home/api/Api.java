/*
 * Retrofit declaration of the home module's feed, circle, post, tag, album, comment, hobby and
 * search endpoints. Each method is a POST that takes a prebuilt RequestBody and returns an RxJava
 * Observable of ApiResult wrapping the response bean. Instances come from ApiHolder, and with
 * Retrofit's RxJava adapter a call sends its request only when the Observable is subscribed.
 */
package com.selbevia.biz.home.api;

import com.selbevia.biz.home.bean.AddCommentBean;
import com.selbevia.biz.home.bean.AlbumDetailBean;
import com.selbevia.biz.home.bean.CircleDetailBean;
import com.selbevia.biz.home.bean.CircleListBean;
import com.selbevia.biz.home.bean.CommentListBean;
import com.selbevia.biz.home.bean.FlavorListBean;
import com.selbevia.biz.home.bean.FollowFeedBean;
import com.selbevia.biz.home.bean.FollowJoinedCirclesBean;
import com.selbevia.biz.home.bean.LikeCommentBean;
import com.selbevia.biz.home.bean.PostDetailBean;
import com.selbevia.biz.home.bean.RecommendFeedBean;
import com.selbevia.biz.home.bean.SearchResult;
import com.selbevia.biz.home.bean.SubmitFlavorBean;
import com.selbevia.biz.home.bean.VideoInAlbumBean;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.evan.bean.tag.TagBean;
import com.selbevia.midunovel.common.api.beans.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    /**
     * Paths start with "/", so Retrofit resolves them from the host root and drops any path
     * segment in the base URL.
     */
    @POST("/v1/index/recommend")
    Observable<ApiResult<RecommendFeedBean>> getFeedRecommend(@Body RequestBody body);

    @POST("/v1/index/follow")
    Observable<ApiResult<FollowFeedBean>> getFeedFollow(@Body RequestBody body);

    @POST("/v1/circle/list/joined")
    Observable<ApiResult<FollowJoinedCirclesBean>> getJoinedCircle(@Body RequestBody body);

    @POST("/v1/post/detail")
    Observable<ApiResult<PostDetailBean>> getPostDetail(@Body RequestBody body);

    @POST("/v1/tag/detail")
    Observable<ApiResult<TagBean>> getTagDetail(@Body RequestBody body);

    @POST("/v1/circle/detail")
    Observable<ApiResult<CircleDetailBean>> getCircleDetail(@Body RequestBody body);

    /**
     * The tag, circle and album post lists all parse into CircleListBean, so a field change there
     * affects all three.
     */
    @POST("/v1/tag/post_list")
    Observable<ApiResult<CircleListBean>> getTagList(@Body RequestBody body);

    @POST("/v1/circle/list/posts")
    Observable<ApiResult<CircleListBean>> getCircleList(@Body RequestBody body);

    @POST("/v1/album/list/posts")
    Observable<ApiResult<CircleListBean>> getAlbumList(@Body RequestBody body);

    @POST("/v1/album/detail")
    Observable<ApiResult<AlbumDetailBean>> getAlbumDetail(@Body RequestBody body);

    /**
     * Join, quit and delete declare an Object payload, so callers get no typed data back beyond
     * the ApiResult wrapper.
     */
    @POST("/v1/circle/join")
    Observable<ApiResult<Object>> addGroup(@Body RequestBody body);

    @POST("/v1/circle/quite")
    Observable<ApiResult<Object>> quiteGroup(@Body RequestBody body);

    @POST("/v1/post/delete")
    Observable<ApiResult<Object>> deletePost(@Body RequestBody body);

    @POST("/v1/circle/list/hobby")
    Observable<ApiResult<FlavorListBean>> getFlavorList(@Body RequestBody body);

    /**
     * Despite the getter-style names nearby, this is the one hobby endpoint that submits a
     * selection and returns SubmitFlavorBean.
     */
    @POST("/v1/userhobby/set_device_cs")
    Observable<ApiResult<SubmitFlavorBean>> setFlavorList(@Body RequestBody body);

    @POST("/v1/comment/list")
    Observable<ApiResult<CommentListBean>> getCommentList(@Body RequestBody body);

    @POST("/v1/comment/add")
    Observable<ApiResult<AddCommentBean>> addComment(@Body RequestBody body);

    /**
     * Returns a single CommentItemBean, unlike the list endpoint above, which returns
     * CommentListBean.
     */
    @POST("/v1/comment/get")
    Observable<ApiResult<CommentItemBean>> getCommentDetail(@Body RequestBody body);

    @POST("/v1/comment/like")
    Observable<ApiResult<LikeCommentBean>> setLike(@Body RequestBody body);

    @POST("/v1/search/do")
    Observable<ApiResult<SearchResult>> getSearch(@Body RequestBody body);

    @POST("/v1/album/list/videos")
    Observable<ApiResult<VideoInAlbumBean>> getVideosInAlbum(@Body RequestBody body);
}
