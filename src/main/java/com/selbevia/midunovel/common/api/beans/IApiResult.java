package com.selbevia.midunovel.common.api.beans;

/**
 * An API answer: code 0 means success and carries data; any other code carries a message.
 */
public interface IApiResult<T> {

    int getCode();

    String getMessage();

    T getData();

    /**
     * The request URL, set after the answer arrives.
     */
    String getUrl();

    void setUrl(String url);
}
