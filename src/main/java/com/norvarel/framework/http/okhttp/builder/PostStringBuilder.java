/*
 * Sets the single string body of a POST and its media type, then hands them with the shared
 * request fields to PostStringRequest.
 */
package com.norvarel.framework.http.okhttp.builder;

import com.norvarel.framework.http.okhttp.request.PostStringRequest;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import okhttp3.MediaType;

/**
 * A POST of one string body.
 */
public class PostStringBuilder extends RequestBuilder<PostStringBuilder> {

    /**
     * Both stay null until set; build() passes them on as they are.
     */
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
