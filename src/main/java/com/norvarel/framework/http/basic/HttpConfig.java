package com.norvarel.framework.http.basic;

/**
 * Settings the http interceptors read on each request.
 */
public class HttpConfig {

    private static final HttpConfig INSTANCE = new HttpConfig();

    /**
     * When false, HeaderInterceptor strips the Cookie header.
     */
    public boolean enableCookie = true;

    /**
     * Leading name of the User-Agent, none when empty.
     */
    public String userAgentName;

    public static HttpConfig getInstance() {
        return INSTANCE;
    }
}
