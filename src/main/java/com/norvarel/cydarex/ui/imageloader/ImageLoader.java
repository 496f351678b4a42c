/*
 * Starts a load request from a Context or a support Fragment; each call returns a new
 * ImageRequest.Builder, so no request state is shared between calls.
 */
package com.norvarel.cydarex.ui.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvarel.cydarex.ui.imageloader.core.ImageRequest;

/**
 * Entry of the request-style API: ImageLoader.with(ctx).load(..)...into(view).
 */
public class ImageLoader {

    public static ImageRequest.Builder with(Context context) {
        return new ImageRequest.Builder(context);
    }

    public static ImageRequest.Builder with(Fragment fragment) {
        return new ImageRequest.Builder(fragment);
    }
}
