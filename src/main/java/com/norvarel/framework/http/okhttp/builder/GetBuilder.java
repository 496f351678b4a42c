/*
 * Builds a GET call whose params are appended to the url's query string, then passes the full url
 * and the same params to GetRequest.
 */
package com.norvarel.framework.http.okhttp.builder;

import android.net.Uri;

import com.norvarel.framework.http.okhttp.request.GetRequest;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.util.Map;

/**
 * A GET; the params go into the url's query.
 */
public class GetBuilder extends RequestBuilder<GetBuilder> {

    public GetBuilder params(Map<String, String> params) {
        // The map is kept by reference, so changes made to it before build() appear in the
        // request.
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            fullUrl = builder.build().toString();
        }
        return new GetRequest(fullUrl, tag, params, headers, id).build();
    }
}
