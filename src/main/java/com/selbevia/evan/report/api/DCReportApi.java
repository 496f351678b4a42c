package com.selbevia.evan.report.api;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 上报接口
 */
public interface DCReportApi {

    /**
     * 上报数据
     *
     * @param eventId 事件编码
     * @param params  请求参数
     */
    @GET
    Observable<ResponseBody> reportData(
            @Url String eventId,
            @QueryMap Map<String, Object> params
    );

    /**
     * 批量上报数据
     *
     * @param eventId 事件编码
     * @param params  请求参数
     */
    @POST
    Observable<ResponseBody> reportDataList(
            @Url String eventId,
            @Body List<Map<String, Object>> params);
}
