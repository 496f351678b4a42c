package com.selbevia.biz.account.api;

import com.selbevia.evan.api.HttpClientFactory;
import com.selbevia.evan.api.RetrofitFactory;
import com.selbevia.evan.common.host.ApiHosts;

/**
 * One Api instance, built at class load against ApiHosts.apiHost, is shared by every caller.
 */
public class ApiProvider {
    private static Api api;
    static {
        api = RetrofitFactory.createRetrofit(ApiHosts.apiHost, HttpClientFactory.getClient())
                .create(Api.class);
    }

    public static Api getApi()
    {
        return api;
    }
}
