package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the calls a refresh
 * layout makes on its header or footer view while it moves, changes state and finishes.
 */
public interface RefreshInternal {

    /**
     * The content moved. percent is offset / height (above 1 when pulled past the height).
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /**
     * The refresh or load finished; returns how many milliseconds the view stays open before it
     * closes.
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
