/*
 * Gathers form fields and file parts for a POST, then hands them with the url, tag, headers and id
 * to PostFormRequest.
 */
package com.norvarel.framework.http.okhttp.builder;

import com.norvarel.framework.http.okhttp.request.PostFormRequest;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A form POST: url-encoded, or multipart when files are added.
 */
public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {

    /**
     * Files keep the order they were added in; the same name may appear more than once, each
     * becoming its own FileInput.
     */
    private final List<PostFormRequest.FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new PostFormRequest.FileInput(name, filename, file));
        return this;
    }

    public PostFormBuilder addParam(String key, String value) {
        // The map is created on first use as a LinkedHashMap, so fields keep the order they were
        // added in. Adding a key twice keeps the last value at the first position.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files, id).build();
    }
}
