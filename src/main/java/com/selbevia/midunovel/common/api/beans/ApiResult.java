/*
 * Holds one decoded API answer. The code, message and typed data come from the JSON body, and the
 * request URL is attached afterwards through setUrl.
 */
package com.selbevia.midunovel.common.api.beans;

/**
 * The JSON envelope of every API answer: {"code":0,"message":"","data":{...}}.
 */
public class ApiResult<T> extends BaseBean implements IApiResult<T> {

    private int code;
    private String message;
    private T data;
    /**
     * Marked transient, so serialization skips it and only setUrl ever fills it.
     */
    private transient String url;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Code 0.
     */
    public boolean isSuccess() {
        // Any non-zero code, negative ones included, counts as failure.
        return code == 0;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
