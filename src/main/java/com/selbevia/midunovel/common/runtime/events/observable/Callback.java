/*
 * Receiver through which a Source2 pushes each value it produces.
 */
package com.selbevia.midunovel.common.runtime.events.observable;

public interface Callback<T> {

    void accept(T value);
}
