/*
 * Base for recycler cells that keep one data item; when BaseCell calls onBind with a holder, the
 * stored item and that holder are handed to the subclass's bindData.
 */
package com.selbevia.midunovel.common.ui.cell;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.zq.view.recyclerview.adapter.cell.BaseCell;
import com.zq.view.recyclerview.holder.DelegateViewHolder;

public abstract class BindableCell<T>
        extends BaseCell {
    /**
     * Public and mutable: whatever is stored here at bind time is what bindData receives, so
     * replacing it only shows after the next bind.
     */
    public T data;

    public BindableCell(Context context, int layoutResId, T data) {
        this(context, layoutResId, -1, data);
    }

    public BindableCell(Context context, @LayoutRes int layoutResId, int spanSize, T data) {
        super(context, layoutResId, spanSize);
        this.data = data;
    }

    @Override
    public void onBind(DelegateViewHolder cell) {
        bindData(cell, data);
    }

    public abstract void bindData(DelegateViewHolder holder, T data);
}
