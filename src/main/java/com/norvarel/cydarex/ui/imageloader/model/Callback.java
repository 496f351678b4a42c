package com.norvarel.cydarex.ui.imageloader.model;

/**
 * Result of one ImageOptions load.
 */
public interface Callback {
    void onSuccess();

    void onFailed(String message);
}
