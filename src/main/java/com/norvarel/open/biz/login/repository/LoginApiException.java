package com.norvarel.open.biz.login.repository;

/**
 * A login-host reply that is not a success; code is the server's code, or -1 for an unreadable
 * reply.
 */
public class LoginApiException extends Exception {
    private final int code;

    public LoginApiException(String message) {
        this(-1, message);
    }

    public LoginApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
