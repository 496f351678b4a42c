package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): an item that
 * tells a BaseMultiItemQuickAdapter which of its registered layouts it is shown with.
 */
public interface MultiItemEntity {
    int getItemType();
}
