/*
 * Connects a PtrHelper to a RecyclerPtrPresenter by routing the presenter's error-cell click,
 * pull-to-refresh and load-more callbacks to the helper's retry, refresh and loadMore. create
 * builds the presenter first, then the helper around it, then calls bind. The helper must exist
 * before binding, because each listener captures it. bindWithFlag wires the same callbacks, with
 * two differences: a tap on the error cell runs refresh instead of retry, and an extra flag turns
 * pull-to-refresh on or off.
 */
package com.selbevia.midunovel.common.ui.widget.ptr;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zq.widget.ptr.PtrHelper;
import com.zq.widget.ptr.listener.OnLoadListener;
import com.zq.widget.ptr.loadmore.LoadMoreController;
import com.zq.widget.ptr.presenter.ItemCallback;
import com.zq.widget.ptr.refresh.RefreshController;

public class PtrBinder {


    /**
     * R is the data type of the first page and L that of each later page, matching the presenter's
     * T and L parameters.
     */
    @NonNull
    public static <R, L> PtrHelper<R, L> create(@NonNull final RecyclerView recyclerView,
                                         @NonNull final SmartRefreshLayout refreshLayout,
                                         final boolean refreshEnable,
                                         @NonNull final ItemCallback<R> firstItemCallback,
                                         @NonNull final ItemCallback<L> itemCallback,
                                         @NonNull OnLoadListener<R> firstItemListener,
                                         @NonNull OnLoadListener<L> itemListener) {

        final RecyclerPtrPresenter presenter = new RecyclerPtrPresenter<>(recyclerView,
                refreshLayout,
                firstItemCallback,
                itemCallback);

        final PtrHelper<R, L> ptr = new PtrHelper<>(presenter, firstItemListener, itemListener);

        // Binding happens after both objects exist, because each listener calls back into ptr.
        bind(ptr,presenter,refreshEnable);
        return ptr;
    }

    public static void bind(@NonNull final PtrHelper ptr,
                            @NonNull final RecyclerPtrPresenter presenter,final boolean refreshEnable){

        presenter.setErrorClickListener(new RecyclerPtrPresenter.ErrorClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error cell asks the helper to retry rather than to start a full
                // refresh.
                ptr.retry();
            }
        });

        presenter.getRefreshController().setOnRefreshListener(new RefreshController.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ptr.refresh();
            }
        });

        // The refreshEnable flag only switches load-more on or off; this method leaves
        // pull-to-refresh enabling as the layout has it.
        presenter.getLoadMoreController().setEnable(refreshEnable);

        presenter.getLoadMoreController().setOnLoadMoreListener(new LoadMoreController.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                ptr.loadMore();
            }
        });

    }

    public static void bindWithFlag(@NonNull final PtrHelper ptr,
                                    @NonNull final RecyclerPtrPresenter presenter,final boolean refreshEnable,boolean autoLoadFlag){

        presenter.setErrorClickListener(new RecyclerPtrPresenter.ErrorClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike bind, a tap on the error cell restarts from the first page through
                // refresh.
                ptr.refresh();
            }
        });

        presenter.getRefreshController().setOnRefreshListener(new RefreshController.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ptr.refresh();
            }
        });
        // autoLoadFlag turns pull-to-refresh on or off, while refreshEnable below still governs
        // load-more.
        presenter.getRefreshController().setEnable(autoLoadFlag);

        presenter.getLoadMoreController().setEnable(refreshEnable);

        presenter.getLoadMoreController().setOnLoadMoreListener(new LoadMoreController.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                ptr.loadMore();
            }
        });

    }
}
