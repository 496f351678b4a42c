/*
 * Push-style source: subscribe hands over the callback that later receives values, and each
 * implementation decides whether it keeps one callback or calls it at once.
 */
package com.selbevia.midunovel.common.runtime.events.observable;

public interface Source2<T> {

    void subscribe(Callback<T> callback);

}
