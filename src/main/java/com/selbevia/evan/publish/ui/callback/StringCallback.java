/*
 * Single-method callback for one string; the upload flow passes a link, or an empty string on
 * failure.
 */
package com.selbevia.evan.publish.ui.callback;

public interface StringCallback {
    void accept(String url);
}
