/*
 * Fills a DelegateViewHolder's views from one data value; BindableCell calls it.
 */
package com.zq.view.recyclerview.adapter.cell;

import com.zq.view.recyclerview.holder.DelegateViewHolder;

public interface CellBinder<T> {

    void bind(DelegateViewHolder delegateViewHolder, T data);

}
