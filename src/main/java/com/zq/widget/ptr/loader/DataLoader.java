package com.zq.widget.ptr.loader;

import com.zq.widget.ptr.listener.OnLoadListener;

import io.reactivex.Observable;

/**
 * Loads one page of a list through load, which takes the arguments of OnLoadListener.loadPage.
 */
public interface DataLoader<T> extends OnLoadListener<T> {

    Observable<T> load(int page, int position, int lastCount, int pageCount);

    @Override
    default Observable<T> loadPage(int page, int position, int lastCount, int pageCount) {
        return load(page, position, lastCount, pageCount);
    }
}
