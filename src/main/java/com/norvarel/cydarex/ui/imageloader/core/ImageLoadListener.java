package com.norvarel.cydarex.ui.imageloader.core;

/**
 * Result of one ImageRequest load.
 */
public interface ImageLoadListener {
    void onLoadSuccess();

    void onLoadFailed(String message);
}
