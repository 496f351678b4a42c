/*
 * Holds one Retrofit proxy for Api and one for ImageFileApi, both built once in the static
 * initializer against ApiHosts.apiHost; the getters return those shared instances.
 */
package com.selbevia.biz.mine.api;

import com.selbevia.evan.api.HttpClientFactory;
import com.selbevia.evan.api.ImageFileApi;
import com.selbevia.evan.api.RetrofitFactory;
import com.selbevia.evan.common.host.ApiHosts;

public class ApiProvider {
    private static Api apiInstance;
    private static ImageFileApi imageFileApiInstance;

    static {
        apiInstance = RetrofitFactory.createRetrofit(ApiHosts.apiHost, HttpClientFactory.getClient()).create(Api.class);
        // Api uses the client from HttpClientFactory.getClient, while the image file API uses the
        // pooled client.
        imageFileApiInstance = RetrofitFactory.createRetrofit(ApiHosts.apiHost, HttpClientFactory.getPooledClient()).create(ImageFileApi.class);
    }

    public static Api getApi() {
        return apiInstance;

    }

    public static ImageFileApi getImageFileApi() {
        return imageFileApiInstance;
    }
}
