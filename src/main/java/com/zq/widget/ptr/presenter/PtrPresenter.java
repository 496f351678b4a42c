package com.zq.widget.ptr.presenter;

import com.zq.widget.ptr.loadmore.LoadMoreController;
import com.zq.widget.ptr.refresh.RefreshController;

/**
 * Shows the pages a PtrHelper loads: T is the first page, L the later ones.
 */
public interface PtrPresenter<T, L> {

    /**
     * Replaces the list with the first page.
     */
    void setFirstPageData(T data);

    /**
     * Appends a later page.
     */
    void addPageData(L data);

    /**
     * A load failed; firstPage tells whether it was the first page.
     */
    void showError(boolean firstPage, Throwable throwable);

    /**
     * Number of items the list shows.
     */
    int getItemCount();

    RefreshController getRefreshController();

    LoadMoreController getLoadMoreController();
}
