/*
 * Contract for an HTTP engine. It offers blocking calls that return text or a Response2, and
 * queued calls that report to a ResponseHandler and return a Cancelable. Its setters return the
 * engine, so the URL resolver and interceptors can be chained.
 */
package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface HttpEngine {
    String fetchString(Method method, String urlPath, Map<String, String> query, List<NameValueUtils.NameValuePair> basicParams, RequestOptions requestOptions)
            throws IOException;

    Response2 execute(Method method, String urlPath, Map<String, String> query,
                     List<NameValueUtils.NameValuePair> basicParams, RequestOptions requestOptions)
            throws IOException;

    Cancelable enqueue(Request2 request, ResponseHandler responseHandler);

    Cancelable enqueueAsync(Method method, String urlPath, Map<String, String> params,
                            List<NameValueUtils.NameValuePair> basicParams, RequestOptions requestOptions, ResponseHandler responseHandler);

    HttpEngine setUrlResolver(UrlResolver urlResolver);

    HttpEngine addInterceptor(NapiInterceptor nApiInterceptor);
}
