package com.zq.widget.ptr;

import com.zq.widget.ptr.listener.OnLoadListener;
import com.zq.widget.ptr.presenter.PtrPresenter;

/**
 * A PtrHelper whose pages are all of one type and come from one loader.
 */
public class PtrRefresher<T> extends PtrHelper<T, T> {

    public PtrRefresher(PtrPresenter<T, T> presenter, OnLoadListener<T> loader) {
        super(presenter, loader, loader);
    }
}
