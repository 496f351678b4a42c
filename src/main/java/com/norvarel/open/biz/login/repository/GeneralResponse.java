package com.norvarel.open.biz.login.repository;

/**
 * Envelope of every login-host reply: code 0 is success, message explains any other code.
 */
public class GeneralResponse<T> {
    public int code;
    public String message;
    public T data;
}
