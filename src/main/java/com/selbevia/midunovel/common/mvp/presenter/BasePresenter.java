package com.selbevia.midunovel.common.mvp.presenter;

import com.selbevia.midunovel.common.mvp.view.MvpView;

/**
 * Presenter bound to one view, set by PresenterFactory.
 */
public abstract class BasePresenter<V extends MvpView> {

    private V view;

    void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
