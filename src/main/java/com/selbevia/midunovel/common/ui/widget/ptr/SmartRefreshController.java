/*
 * Adapts SmartRefreshLayout to the RefreshController interface, forwarding listener setup,
 * finishing and enabling straight to the layout.
 */
package com.selbevia.midunovel.common.ui.widget.ptr;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zq.widget.ptr.refresh.RefreshController;

public class SmartRefreshController implements RefreshController {


    /**
     * Optional extra listener from the constructor; when not null, it runs after the one given to
     * setOnRefreshListener.
     */
    private RefreshController.OnRefreshListener refreshListener;
    private SmartRefreshLayout refreshLayout;

    public SmartRefreshController(SmartRefreshLayout refreshLayout, RefreshController.OnRefreshListener refreshListener) {
        this.refreshLayout = refreshLayout;
        this.refreshListener = refreshListener;
    }

    @Override
    public void setOnRefreshListener(final RefreshController.OnRefreshListener listener) {
        // Each call replaces the layout's previous listener; on refresh, the given listener runs
        // first, then refreshListener if it is not null.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener(){

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                listener.onRefresh();
                if(refreshListener != null){
                    refreshListener.onRefresh();
                }
            }
        });
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }


    @Override
    public void setEnable(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }
}
