/*
 * Pairs a layout-backed cell with one data value and a CellBinder that fills the holder's views
 * from it. The layout and optional span size go to the base cell, while data and binder stay here.
 * onBind hands the holder and the current data to the binder and does nothing when no binder was
 * supplied, which the two shorter constructors leave unset.
 */
package com.zq.view.recyclerview.adapter.cell;

import android.support.annotation.LayoutRes;

import com.zq.view.recyclerview.holder.DelegateViewHolder;

public class BindableCell<T> extends BaseCell {

    private CellBinder<T> binder;
    private T data;

    public BindableCell(@LayoutRes int layoutRes) {
        super(layoutRes);
    }

    public BindableCell(@LayoutRes int layoutRes, int spanSize) {
        super(layoutRes, spanSize);
    }

    public BindableCell(@LayoutRes int layoutRes, T data, CellBinder<T> binder) {
        super(layoutRes);
        this.data = data;
        this.binder = binder;
    }

    public BindableCell(@LayoutRes int layoutRes, int spanSize, T data, CellBinder<T> binder) {
        super(layoutRes, spanSize);
        this.data = data;
        this.binder = binder;
    }

    @Override
    public final void onBind(DelegateViewHolder holder) {
        if (binder != null) {
            binder.bind(holder, data);
        }
    }

    /**
     * Only stores the value; the view shows it the next time onBind runs.
     */
    public void setData(T data) {
        this.data = data;
    }

    public CellBinder<T> getBinder(){
        return binder;
    }

    public static <T> BindableCell<T> create(int layoutRes, int spanSize, T data, CellBinder<T> binder) {
        return new BindableCell<T>(layoutRes, spanSize, data, binder);
    }
}
