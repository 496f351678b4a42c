package com.norvarel.qu.open.monitor;

/**
 * Receives one asynchronous result.
 */
public interface IResultCallback<T> {
    void onResult(T t);
}
