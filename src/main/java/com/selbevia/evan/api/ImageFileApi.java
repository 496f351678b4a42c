/*
 * Retrofit interface for one POST upload endpoint; the caller supplies the complete RequestBody
 * and gets an Observable of ApiResult<UploadBean>.
 */
package com.selbevia.evan.api;

import com.selbevia.evan.bean.UploadBean;
import com.selbevia.midunovel.common.api.beans.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ImageFileApi {

    //图片上传
    @POST("/v1/upload")
    Observable<ApiResult<UploadBean>> uploadImage(@Body RequestBody body);
}
