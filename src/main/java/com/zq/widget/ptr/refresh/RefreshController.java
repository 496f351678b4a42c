package com.zq.widget.ptr.refresh;

/**
 * The pull-to-refresh part of a list.
 */
public interface RefreshController {

    void setOnRefreshListener(OnRefreshListener listener);

    /**
     * Ends the refreshing state shown to the user.
     */
    void finishRefresh();

    void setEnable(boolean enable);

    interface OnRefreshListener {
        void onRefresh();
    }
}
