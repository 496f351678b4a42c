/*
 * Turns loaded page data into cells through the two ItemCallbacks and writes them to the adapter,
 * replacing the list for the first page and appending for later ones, with the empty and error
 * cells swapped in as needed. getItemCount gives the adapter's content count, from which PtrHelper
 * works out what a page added; the refresh and load-more controllers are only held and handed out.
 */
package com.zq.widget.ptr.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.zq.view.recyclerview.adapter.cell.Cell;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.widget.ptr.loadmore.LoadMoreController;
import com.zq.widget.ptr.refresh.RefreshController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the pages of a RecyclerView list through a CellAdapter (the RecyclerView's own if it has
 * one): the first page replaces the list, later pages are appended. An empty first page shows the
 * empty cell, a failed first page on an empty list shows the error cell.
 */
public abstract class AbsPtrPresenter<T, L> implements PtrPresenter<T, L> {

    private final RecyclerView recyclerView;
    private final RefreshController refreshController;
    private final LoadMoreController loadMoreController;
    private final ItemCallback<T> firstItemCallback;
    private final ItemCallback<L> itemCallback;
    private final CellAdapter adapter;
    private Cell emptyCell;
    private Cell errorCell;

    public AbsPtrPresenter(@NonNull RecyclerView recyclerView,
                           @NonNull RefreshController refreshController,
                           @NonNull LoadMoreController loadMoreController,
                           @NonNull ItemCallback<T> firstItemCallback,
                           @NonNull ItemCallback<L> itemCallback) {
        this.recyclerView = recyclerView;
        this.refreshController = refreshController;
        this.loadMoreController = loadMoreController;
        this.firstItemCallback = firstItemCallback;
        this.itemCallback = itemCallback;
        // An existing CellAdapter is reused with its cells; otherwise a new one is created and
        // installed.
        if (recyclerView.getAdapter() instanceof CellAdapter) {
            adapter = (CellAdapter) recyclerView.getAdapter();
        } else {
            adapter = new CellAdapter(recyclerView.getContext());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void setFirstPageData(T data) {
        List<Cell> cells = firstItemCallback.transform(data);
        if ((cells == null || cells.isEmpty()) && emptyCell != null) {
            // The empty cell stands in for a null or empty page only when one has been set;
            // without it the list is cleared.
            cells = Collections.singletonList(emptyCell);
        }
        // The cells are copied into a new ArrayList, and null becomes an empty list, before they
        // replace the adapter's items.
        adapter.replaceItems(cells != null ? new ArrayList<>(cells) : new ArrayList<Cell>());
    }

    @Override
    public void addPageData(L data) {
        List<Cell> cells = itemCallback.transform(data);
        // An empty later page changes nothing, so the count stays the same and PtrHelper's
        // difference comes out as 0, which ends loading more.
        if (cells != null && !cells.isEmpty()) {
            adapter.appendItems(cells);
        }
    }

    @Override
    public void showError(boolean firstPage, Throwable throwable) {
        // Takes over only after a first-page failure on a list that is empty or holds just the
        // error or empty cell; a list with real content keeps it, and onError still runs.
        if (firstPage && errorCell != null && (adapter.isEmpty() || isOnly(errorCell) || isOnly(emptyCell))) {
            bindErrorCell(errorCell, throwable);
            adapter.replaceItems(new ArrayList<>(Collections.singletonList(errorCell)));
        }
        onError(throwable);
    }

    private boolean isOnly(Cell cell) {
        // Compares by identity and needs exactly one content item, such as a list holding only the
        // empty cell; a null cell never matches.
        return cell != null && adapter.getContentCount() == 1 && adapter.getItem(0) == cell;
    }

    /**
     * Fills the error cell before it is shown.
     */
    protected void bindErrorCell(@NonNull Cell errorCell, @Nullable Throwable throwable) {
    }

    /**
     * Told of every failed load, after the error cell (if any) is shown.
     */
    protected void onError(@Nullable Throwable throwable) {
    }

    /**
     * Counts the empty and error cells too.
     */
    @Override
    public int getItemCount() {
        // A first page of only the empty cell gives 1, which PtrHelper takes as the base count for
        // the next page's difference.
        return adapter.getContentCount();
    }

    public void setEmptyCell(Cell emptyCell) {
        this.emptyCell = emptyCell;
    }

    public Cell getEmptyCell() {
        return emptyCell;
    }

    public void setErrorCell(Cell errorCell) {
        this.errorCell = errorCell;
    }

    public CellAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public RefreshController getRefreshController() {
        return refreshController;
    }

    @Override
    public LoadMoreController getLoadMoreController() {
        return loadMoreController;
    }
}
