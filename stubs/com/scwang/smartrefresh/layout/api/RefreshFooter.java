package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the view a refresh
 * layout shows below its content while loading more.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * Switches the footer to (or back from) its "no more data" look; returns whether it handled it.
     */
    boolean setNoMoreData(boolean noMoreData);
}
