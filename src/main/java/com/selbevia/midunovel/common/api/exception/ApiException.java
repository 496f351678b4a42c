package com.selbevia.midunovel.common.api.exception;

/**
 * An API answer with a non-zero code; the message is the server's.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private String url;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
