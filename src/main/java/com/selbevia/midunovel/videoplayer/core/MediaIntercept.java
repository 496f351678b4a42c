/*
 * Hook that lets a caller veto event codes or URIs and supply a container view.
 */
package com.selbevia.midunovel.videoplayer.core;

import android.net.Uri;
import android.view.ViewGroup;

public interface MediaIntercept {
    boolean shouldIntercept(int eventCode);

    boolean shouldInterceptUri(Uri uri);

    ViewGroup getContainer();
}
