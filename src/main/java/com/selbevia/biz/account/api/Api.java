/*
 * Retrofit interface for the account endpoints. Each method POSTs a JSON body built by the caller
 * and returns an Observable of ApiResult. The two profile calls yield UserInfoBean, and the follow
 * and like calls share FollowResult.
 */
package com.selbevia.biz.account.api;

import com.selbevia.biz.account.bean.FollowResult;
import com.selbevia.evan.bean.user.UserInfoBean;
import com.selbevia.midunovel.common.api.beans.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {
    @POST("/v1/user/info")
    Observable<ApiResult<UserInfoBean>> getUserInfo(@Body RequestBody requestBody);

    /**
     * Same profile bean from the hobby info endpoint; UserSession.fetchUserInfoV2 calls it after
     * login.
     */
    @POST("/v1/userhobby/info")
    Observable<ApiResult<UserInfoBean>> getUserInfoV2(@Body RequestBody requestBody);

    @POST("/v1/user/follow")
    Observable<ApiResult<FollowResult>> followUser(@Body RequestBody requestBody);

    @POST("/v1/user/unfollow")
    Observable<ApiResult<FollowResult>> unfollowUser(@Body RequestBody requestBody);

    @POST("/v1/post/like")
    Observable<ApiResult<FollowResult>> postLike(@Body RequestBody requestBody);

    @POST("/v1/post/unlike")
    Observable<ApiResult<FollowResult>> postUnlike(@Body RequestBody requestBody);
}
