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

import io.reactivex.q;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call is a POST with a caller-built RequestBody. A leading "/" in a path makes Retrofit
 * resolve it from the host root, dropping any path in the base URL.
 */
public interface Api {

    @POST("/v1/index/recommend")
    q<ApiResult<RecommendFeedBean>> getFeedRecommend(@Body RequestBody body);

    @POST("/v1/index/follow")
    q<ApiResult<FollowFeedBean>> getFeedFollow(@Body RequestBody body);

    @POST("/v1/circle/list/joined")
    q<ApiResult<FollowJoinedCirclesBean>> getJoinedCircle(@Body RequestBody body);

    @POST("/v1/post/detail")
    q<ApiResult<PostDetailBean>> getPostDetail(@Body RequestBody body);

    @POST("/v1/tag/detail")
    q<ApiResult<TagBean>> getTagDetail(@Body RequestBody body);

    @POST("/v1/circle/detail")
    q<ApiResult<CircleDetailBean>> getCircleDetail(@Body RequestBody body);

    /**
     * The tag, circle and album post lists all parse into CircleListBean, so a field change there
     * affects all three.
     */
    @POST("/v1/tag/post_list")
    q<ApiResult<CircleListBean>> getTagList(@Body RequestBody body);

    @POST("/v1/circle/list/posts")
    q<ApiResult<CircleListBean>> getCircleList(@Body RequestBody body);

    @POST("/v1/album/list/posts")
    q<ApiResult<CircleListBean>> getAlbumList(@Body RequestBody body);

    @POST("/v1/album/detail")
    q<ApiResult<AlbumDetailBean>> getAlbumDetail(@Body RequestBody body);

    /**
     * The data is typed Object, so no response fields are mapped for join, quit or delete.
     */
    @POST("/v1/circle/join")
    q<ApiResult<Object>> addGroup(@Body RequestBody body);

    /**
     * "quite" is the path as sent; renaming it changes the request URL.
     */
    @POST("/v1/circle/quite")
    q<ApiResult<Object>> quiteGroup(@Body RequestBody body);

    @POST("/v1/post/delete")
    q<ApiResult<Object>> deletePost(@Body RequestBody body);

    @POST("/v1/circle/list/hobby")
    q<ApiResult<FlavorListBean>> getFlavorList(@Body RequestBody body);

    /**
     * The path names a different resource than the method does, so search by path, not by method
     * name.
     */
    @POST("/v1/userhobby/set_device_cs")
    q<ApiResult<SubmitFlavorBean>> setFlavorList(@Body RequestBody body);

    @POST("/v1/comment/list")
    q<ApiResult<CommentListBean>> getCommentList(@Body RequestBody body);

    @POST("/v1/comment/add")
    q<ApiResult<AddCommentBean>> addComment(@Body RequestBody body);

    /**
     * Returns a single CommentItemBean, not a list bean like getCommentList.
     */
    @POST("/v1/comment/get")
    q<ApiResult<CommentItemBean>> getCommentDetail(@Body RequestBody body);

    @POST("/v1/comment/like")
    q<ApiResult<LikeCommentBean>> setLike(@Body RequestBody body);

    @POST("/v1/search/do")
    q<ApiResult<SearchResult>> getSearch(@Body RequestBody body);

    @POST("/v1/album/list/videos")
    q<ApiResult<VideoInAlbumBean>> getVideosInAlbum(@Body RequestBody body);
}
