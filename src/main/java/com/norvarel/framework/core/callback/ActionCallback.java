package com.norvarel.framework.core.callback;

/**
 * Receives one result.
 */
public interface ActionCallback<T> {
    void action(T t);
}
