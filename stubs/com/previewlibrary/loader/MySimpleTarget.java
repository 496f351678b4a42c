package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the image preview library (com.previewlibrary, not served): the app's image loader
 * tells the preview page through this when its image has loaded or failed.
 */
public interface MySimpleTarget {

    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
