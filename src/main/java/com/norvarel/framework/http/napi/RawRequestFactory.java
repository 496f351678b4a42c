package com.norvarel.framework.http.napi;

import java.util.Map;

/**
 * Makes a request that posts the given content to the url, with the given headers.
 */
public interface RawRequestFactory {
    Request2 createRawRequest(String url, Map parameters, String content);
}
