package com.selbevia.midunovel.common.observer;

import android.support.annotation.Nullable;

import com.selbevia.midunovel.common.config.CommonComponent;
import com.selbevia.midunovel.common.mvp.view.MvpView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an API call. A failure goes first to onFailure; when that does not handle it (returns
 * false), it goes to the app's API error handlers (CommonComponent.onApiError) with the view.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    @Nullable
    private final MvpView view;

    public ApiObserver(@Nullable MvpView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (!onFailure(e)) {
            CommonComponent component = CommonComponent.get();
            if (component != null) {
                component.onApiError(e, view);
            }
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    /**
     * @return true when handled here, so the app's error handlers are not asked
     */
    protected boolean onFailure(Throwable e) {
        return false;
    }
}
