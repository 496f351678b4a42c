package com.norvarel.open.biz.login.callback;

/**
 * Result of one login-host request: exactly one of the three methods is called.
 */
public interface IRequestCallback<T> {

    void onSuccess(T result);

    void onFailed(Throwable error);

    void onCancel();
}
