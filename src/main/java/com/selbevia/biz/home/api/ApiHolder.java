/*
 * Builds one Api proxy for the whole process and hands it out through getApi.
 */
package com.selbevia.biz.home.api;

import com.selbevia.evan.api.HttpClientFactory;
import com.selbevia.evan.api.RetrofitFactory;
import com.selbevia.evan.common.host.ApiHosts;

public class ApiHolder {

    /**
     * Built once during class initialization, reading ApiHosts.apiHost at that moment; later
     * changes to that field are not seen here.
     */
    private static Api api = RetrofitFactory
            .createRetrofit(ApiHosts.apiHost, HttpClientFactory.getClient())
            .create(Api.class);

    public static Api getApi() {
        return api;
    }
}
