/*
 * Resolves a Uri into a path string: for the common scheme with host remote or local it returns
 * the path query parameter, or an empty string when that is missing; any other scheme returns the
 * whole URI string. A null Uri, or a common URI with any other host, also gives an empty string.
 */
package com.selbevia.midunovel.videoplayer.util;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {
    public static String resolvePath(Uri uri) {
        String path = "";
        if (uri != null) {
            if (TextUtils.equals(uri.getScheme(), "common")) {
                String authority = uri.getHost();
                // common://remote
                if (TextUtils.equals("remote", authority)) {
                    path = uri.getQueryParameter("path");
                    if (TextUtils.isEmpty(path)) {
                        return "";
                    }
                }
                // common://local
                else if (TextUtils.equals("local", authority)) {
                    path = uri.getQueryParameter("path");
                    if (TextUtils.isEmpty(path)) {
                        return "";
                    }
                }
            } else {
                path = uri.toString();
            }
        }

        return path;
    }
}
