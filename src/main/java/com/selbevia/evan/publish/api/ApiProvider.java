/*
 * Builds one Api and one ImageFileApi, both aimed at ApiHosts.apiHost. Each is created once, when
 * the class first loads, and the getters always hand out those same instances.
 */
package com.selbevia.evan.publish.api;

import com.selbevia.evan.api.HttpClientFactory;
import com.selbevia.evan.api.ImageFileApi;
import com.selbevia.evan.api.RetrofitFactory;
import com.selbevia.evan.common.host.ApiHosts;

/**
 * 提供api对象
 */
public class ApiProvider {
    //通用
    private static Api api = RetrofitFactory.createRetrofit(ApiHosts.apiHost, HttpClientFactory.getClient())
            .create(Api.class);
    /**
     * The image upload interface uses the pooled HTTP client, while the general Api uses the plain
     * client.
     */
    private static ImageFileApi imageFileApi = RetrofitFactory.createRetrofit(ApiHosts.apiHost, HttpClientFactory.getPooledClient())
            .create(ImageFileApi.class);

    public static Api getApi() {
        return api;
    }

    public static ImageFileApi getImageFileApi() {
        return imageFileApi;
    }

}
