/*
 * Builds a fresh list of default OkHttp interceptors: header handling first, then the shared
 * CommonInterceptor singleton, in that order.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.CommonInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 拦截器
 */
public class Interceptors {

    public static List<Interceptor> defaultInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        //header统一处理
        interceptors.add(new HeaderInterceptor());
        interceptors.add(CommonInterceptor.getInstance());
        return interceptors;
    }
}
