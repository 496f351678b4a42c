/*
 * Adds a scroll listener to the RecyclerView when constructed. It calls onLoadMore when a downward
 * scroll leaves the last adapter item visible. setEnable and setOnLoadMoreListener change fields
 * that this listener reads on each scroll event. Linear layout managers (grids included, as
 * GridLayoutManager extends LinearLayoutManager) and staggered grids are supported.
 */
package com.selbevia.midunovel.common.ui.widget.ptr.loadmore;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.zq.widget.ptr.loadmore.LoadMoreController;

/**
 * Asks for more when the list is scrolled down to its last item.
 */
public class RecyclerLoadMoreController implements LoadMoreController {

    private boolean enable = true;
    private OnLoadMoreListener listener;

    public RecyclerLoadMoreController(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to downward scrolls. onLoadMore can fire on each such scroll
                // event while the end stays visible, not just once.
                if (enable && listener != null && dy > 0 && isAtEnd(rv)) {
                    listener.onLoadMore();
                }
            }
        });
    }

    private static boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no layout manager, no adapter or no items, there is no end to reach.
        if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last visible position per span, and the largest counts:
            // spans ending at 17 and 19 give 19.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // With 20 items, the end is reached once position 19 is visible. Any other layout manager
        // leaves last at NO_POSITION (-1), which is never at least count - 1 for a non-empty list.
        return last >= adapter.getItemCount() - 1;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }
}
