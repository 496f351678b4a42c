/*
 * Retrofit interface with one POST endpoint. The caller builds the whole request body, and the
 * result arrives as an RxJava Observable of ApiResult<MsgBean>.
 */
package com.selbevia.evan.api;

import com.selbevia.evan.bean.MsgBean;
import com.selbevia.midunovel.common.api.beans.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    //获取未读消息数量
    @POST("/v1/msgcenter/unread")
    Observable<ApiResult<MsgBean>> getUnreadMsgCnt(@Body RequestBody body);
}
