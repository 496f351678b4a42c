package com.norvarel.bridge.base.apimodel;

/**
 * Hands the result of an asynchronous bridge method back to the page.
 */
public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();
}
