/*
 * Serializes a parameter map with one shared Gson into an OkHttp body typed as UTF-8 JSON. create
 * simply calls toRequestBody.
 */
package com.selbevia.evan.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Turns request parameters into a JSON request body; a null map sends "{}".
 */
public class JsonRequestBody {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Gson gson = new Gson();

    public static RequestBody toRequestBody(Map<String, ?> params) {
        // A null map is replaced by an empty HashMap, so the body is {} rather than the text null.
        return RequestBody.create(JSON, gson.toJson(params == null ? new HashMap<String, Object>() : params));
    }

    public static RequestBody create(Map<String, ?> params) {
        return toRequestBody(params);
    }
}
