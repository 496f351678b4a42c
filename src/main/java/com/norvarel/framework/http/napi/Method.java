package com.norvarel.framework.http.napi;

/**
 * HTTP methods the napi engine sends.
 */
public enum Method {
    Get,
    Post
}
