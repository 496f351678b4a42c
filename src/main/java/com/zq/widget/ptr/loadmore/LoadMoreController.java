package com.zq.widget.ptr.loadmore;

/**
 * The load-more part of a list: asks for the next page when the user reaches the end.
 */
public interface LoadMoreController {

    void setEnable(boolean enable);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    interface OnLoadMoreListener {
        void onLoadMore();
    }
}
