/*
 * Maps a URL string to the URL that is actually requested.
 */
package com.norvarel.framework.http.napi;

public interface UrlResolver {
    String resolve(String url);
}
