/*
 * Declares the publish module's Retrofit endpoints. Each method POSTs a caller-built RequestBody
 * to a fixed path on the host chosen in ApiProvider, and returns an Observable of the ApiResult
 * envelope, which PublishApi then unwraps to its data. The calls cover tag search and creation,
 * circle lists and joining, album listing and creation, and post creation.
 */
package com.selbevia.evan.publish.api;

import com.selbevia.evan.publish.api.beans.AlbumListBean;
import com.selbevia.evan.publish.api.beans.CreateAlbumBean;
import com.selbevia.evan.publish.api.beans.CreatePostBean;
import com.selbevia.evan.publish.api.beans.CreateTagBean;
import com.selbevia.evan.publish.api.beans.GroupListBean;
import com.selbevia.evan.publish.api.beans.SearchTagBean;
import com.selbevia.midunovel.common.api.beans.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Publish Api
 */
public interface Api {

    @POST("/v1/tag/search")
    Observable<ApiResult<SearchTagBean>> searchTag(@Body RequestBody body);

    @POST("/v1/tag/create")
    Observable<ApiResult<CreateTagBean>> createTag(@Body RequestBody body);

    @POST("/v1/circle/list")
    Observable<ApiResult<GroupListBean>> getMyGroup(@Body RequestBody body);

    @POST("/v1/circle/recommend")
    Observable<ApiResult<GroupListBean>> getRecommendGroup(@Body RequestBody body);

    /**
     * Joining returns no typed payload, so the envelope's data is read as Object.
     */
    @POST("/v1/circle/join")
    Observable<ApiResult<Object>> addGroup(@Body RequestBody body);

    @POST("/v1/album/list")
    Observable<ApiResult<AlbumListBean>> getAlbumList(@Body RequestBody body);

    @POST("/v1/album/create")
    Observable<ApiResult<CreateAlbumBean>> createAlbum(@Body RequestBody body);

    @POST("/v1/post/create")
    Observable<ApiResult<CreatePostBean>> createPost(@Body RequestBody body);

}
