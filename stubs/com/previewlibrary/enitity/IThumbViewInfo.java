package com.previewlibrary.enitity;

import android.graphics.Rect;

/**
 * Stand-in for the image preview library (com.previewlibrary, not served): one image to preview,
 * with where its thumbnail sits on screen (null if unknown) so the preview can shrink back to it.
 */
public interface IThumbViewInfo {

    String getUrl();

    Rect getBounds();
}
