/*
 * Rx Observer for fire-and-forget streams. Values and completion are dropped, and only an error is
 * passed to LogUtils.error.
 */
package com.selbevia.midunovel.common.observer;

import com.selbevia.midunovel.common.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that ignores the values and logs an error.
 */
public class DefaultSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(e);
    }

    @Override
    public void onComplete() {
    }
}
