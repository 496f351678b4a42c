/*
 * GET builder that puts its params into the URL's query string before building. It then passes the
 * URL, tag, params and headers to GetRequest, with 0 as the last argument.
 */
package com.norvarel.framework.http.napi.okhttp;

import com.norvarel.framework.http.okhttp.builder.GetBuilder;
import com.norvarel.framework.http.okhttp.request.GetRequest;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class QueryUrlRequest extends GetBuilder {

    @Override
    public RequestCall build() {
        if (null != params) {
            try {
                // If encoding throws, the exception is swallowed and the URL stays as it was
                // before.
                url = buildQueryUrl(url, params);
            } catch (UnsupportedEncodingException e) {
                // ignore catch exception;
            } catch (Exception e) {
                // ignore catch exception;
            }
        }

        return new GetRequest(url, tag, params, headers, 0).build();
    }

    /**
     * Appends "?" and then "key=value&" for each entry, in the map's key iteration order. Values
     * are URL-encoded as UTF-8 and keys are appended unchanged. The final deleteCharAt removes the
     * trailing "&", or removes the "?" when params is empty. For example, "/search" with {q: "a
     * b"} becomes "/search?q=a+b".
     */
    protected String buildQueryUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");

        if (params != null && !params.isEmpty()) {
            Set<String> set = params.keySet();
            for (String key : set) {
                sb.append(key)
                        .append("=").append(URLEncoder.encode(params.get(key), "UTF-8"))
                        .append("&");
            }
        }

        //删除最后一个字符
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }
}
