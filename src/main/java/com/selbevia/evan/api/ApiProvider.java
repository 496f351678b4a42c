/*
 * Creates the single Api once, when the class loads, from ApiHosts.apiHost and the signing client;
 * later host changes are not picked up.
 */
package com.selbevia.evan.api;

import com.selbevia.evan.common.host.ApiHosts;

public class ApiProvider {
    private static Api api;
    static {
        api = RetrofitFactory.createRetrofit(ApiHosts.apiHost, HttpClientFactory.getClient())
                .create(Api.class);
    }

    public static Api getApi() {
        return api;
    }
}
