package com.zq.widget.ptr.listener;

import io.reactivex.Observable;

/**
 * Loads one page of a list.
 */
public interface OnLoadListener<T> {

    /**
     * @param page       1 for the first page; for a later page, n for the n-th page after the first
     * @param position   number of items the list shows now (where the page goes)
     * @param lastCount  number of items the previous page added, 0 for the first page
     * @param pageCount  number of pages loaded so far
     */
    Observable<T> loadPage(int page, int position, int lastCount, int pageCount);
}
