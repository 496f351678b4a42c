package com.zq.widget.ptr.transform;

import com.zq.widget.ptr.presenter.ItemCallback;

/**
 * An ItemCallback for pages that are already lists of cells: it may change the list before it is
 * shown.
 */
public interface ListTransformer<T> extends ItemCallback<T> {
}
