package com.zq.widget.ptr;

import com.zq.widget.ptr.listener.OnLoadListener;
import com.zq.widget.ptr.presenter.PtrPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Loads the first page on refresh and the next pages on load more, one load at a time, and hands
 * the results to the presenter. A later page that adds nothing ends loading more until the next
 * refresh.
 */
public class PtrHelper<R, L> implements PtrHandle<R, L> {

    private final PtrPresenter<R, L> presenter;
    private final OnLoadListener<R> firstPageLoader;
    private final OnLoadListener<L> pageLoader;

    private int pageCount;
    private int lastCount;
    private boolean hasMore = true;
    private boolean lastFailedFirstPage = true;
    private Disposable loading;

    public PtrHelper(PtrPresenter<R, L> presenter, OnLoadListener<R> firstPageLoader, OnLoadListener<L> pageLoader) {
        this.presenter = presenter;
        this.firstPageLoader = firstPageLoader;
        this.pageLoader = pageLoader;
    }

    @Override
    public void load() {
        refresh();
    }

    /**
     * Drops any load in progress and loads the first page again.
     */
    @Override
    public void refresh() {
        cancel();
        loading = firstPageLoader.loadPage(1, 0, 0, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    presenter.setFirstPageData(data);
                    pageCount = 1;
                    lastCount = presenter.getItemCount();
                    hasMore = true;
                }, throwable -> {
                    lastFailedFirstPage = true;
                    loading = null;
                    presenter.getRefreshController().finishRefresh();
                    presenter.showError(true, throwable);
                }, () -> {
                    loading = null;
                    presenter.getRefreshController().finishRefresh();
                });
    }

    /**
     * Ignored while a load runs, before the first page, or after a page that added nothing.
     */
    @Override
    public void loadMore() {
        if (loading != null || pageCount == 0 || !hasMore) {
            return;
        }
        final int before = presenter.getItemCount();
        loading = pageLoader.loadPage(pageCount, before, lastCount, pageCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    presenter.addPageData(data);
                    pageCount++;
                    lastCount = presenter.getItemCount() - before;
                    hasMore = lastCount > 0;
                }, throwable -> {
                    lastFailedFirstPage = false;
                    loading = null;
                    presenter.showError(false, throwable);
                }, () -> loading = null);
    }

    @Override
    public void retry() {
        if (lastFailedFirstPage || pageCount == 0) {
            refresh();
        } else {
            loadMore();
        }
    }

    private void cancel() {
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
    }
}
