/*
 * Single-method sink that the dispatcher feeds with each item from a source.
 */
package com.selbevia.evan.report.consumer;

public interface Consumer<T> {
    void accept(T item);
}
