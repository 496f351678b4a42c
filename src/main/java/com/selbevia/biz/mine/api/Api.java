/*
 * Retrofit service in which each method POSTs a caller-built RequestBody to its path on the
 * configured host. Each returns an Observable that emits the ApiResult-wrapped bean. With
 * Retrofit's RxJava adapter, the HTTP call runs when the Observable is subscribed.
 */
package com.selbevia.biz.mine.api;

import com.selbevia.biz.mine.bean.AlbumListBean;
import com.selbevia.biz.mine.bean.UserPostListBean;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.api.beans.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    @POST("/v1/album/list")
    Observable<ApiResult<AlbumListBean>> getAlbumList(@Body RequestBody requestBody);

    @POST("/v1/user/info")
    Observable<ApiResult<UserInfoBean>> getUserInfo(@Body RequestBody requestBody);

    @POST("/v1/user/update")
    Observable<ApiResult<Object>> updateUserInfo(@Body RequestBody requestBody);

    @POST("/v1/user/postlist")
    Observable<ApiResult<UserPostListBean>> getRecentPostList(@Body RequestBody requestBody);

}
