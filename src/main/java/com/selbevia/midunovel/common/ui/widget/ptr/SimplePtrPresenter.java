/*
 * A RecyclerPtrPresenter whose first page and later pages share one type T, so a single
 * ItemCallback serves both and no extra refresh listener is passed.
 */
package com.selbevia.midunovel.common.ui.widget.ptr;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zq.widget.ptr.presenter.ItemCallback;

public class SimplePtrPresenter<T> extends RecyclerPtrPresenter<T,T>{

    public SimplePtrPresenter(@NonNull RecyclerView recyclerView,
                        @NonNull SmartRefreshLayout refreshLayout,
                        @NonNull ItemCallback<T> itemCallback) {
        super(recyclerView, refreshLayout,itemCallback, itemCallback);
    }
}
