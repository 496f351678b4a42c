package com.zq.widget.ptr;

/**
 * Drives the loading of a paged list: R is the first page, L the later ones.
 */
public interface PtrHandle<R, L> {

    /**
     * Loads the first page.
     */
    void load();

    void refresh();

    void loadMore();

    /**
     * Repeats the load that failed last.
     */
    void retry();
}
