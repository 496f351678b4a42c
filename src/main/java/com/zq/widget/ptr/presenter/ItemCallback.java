package com.zq.widget.ptr.presenter;

import com.zq.view.recyclerview.adapter.cell.Cell;

import java.util.List;

/**
 * Turns a loaded page into the cells the list shows.
 */
public interface ItemCallback<T> {
    List<Cell> transform(T data);
}
