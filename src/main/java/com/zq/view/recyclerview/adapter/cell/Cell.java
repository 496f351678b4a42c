/*
 * Describes one list element that knows its layout and span size, creates and tracks its own
 * DelegateViewHolder, exposes keyed extras and lets observers register for its changes.
 */
package com.zq.view.recyclerview.adapter.cell;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.zq.view.recyclerview.holder.DelegateViewHolder;
import com.zq.view.recyclerview.adapter.cell.listener.CellChangeListener;

/**
 * Cell
 * RecyclerView.Adapter元素
 */

public interface Cell {
    @LayoutRes
    int getLayoutRes();//获取LayoutRes

    int getSpanSize();//获取SpanSize

    void attachHolder(DelegateViewHolder viewHolder);//DelegateViewHolder绑定

    /**
     * Null when no holder is attached.
     */
    @Nullable
    DelegateViewHolder getHolder();//获取绑定

    void detachHolder(DelegateViewHolder viewHolder);//绑定分离



    void addObserver(CellChangeListener changeListener);//增加观察者

    void removeObserver(CellChangeListener changeListener);//移除观察者


    DelegateViewHolder createHolder(ViewGroup parent);//创建DelegateViewHolder


    void onBind(DelegateViewHolder viewHolder);


    @Nullable
    <T> T getExtra(String key);//扩展
}
