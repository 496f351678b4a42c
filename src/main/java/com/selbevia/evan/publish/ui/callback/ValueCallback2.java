/*
 * Generic single-method callback for one typed value, which callers may pass as null.
 */
package com.selbevia.evan.publish.ui.callback;

public interface ValueCallback2<T> {
    void accept(T t);
}
