package com.zq.view.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseListAdapter
 * 封装了列表数据的相关方法
 */

public abstract class BaseListAdapter<T, V extends RecyclerView.ViewHolder> extends HeaderFooterAdapter<V> {
    /**
     * Filled by copying the constructor's elements. getItems returns this same list, so editing it
     * directly skips every notify call.
     */
    private final List<T> items = new ArrayList<>();//列表数据
    protected Context context;//上下文

    public BaseListAdapter(Context context, List<T> initItems) {
        if (initItems != null) {
            items.addAll(initItems);
        }
        this.context = context;
    }

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    @Override
    public int getContentCount() {
        return items.size();
    }

    /**
     * 在index处插入数据，并刷新该Item和该Item之后所有Item
     * base method, to insert item(s) and notify the associated changes.
     */
    public void insertItem(T data, int index) {
        // index is a content index from 0 to size; add throws IndexOutOfBoundsException outside
        // that range. It is shifted past the headers before notifying.
        items.add(index, data);
        notifyItemInserted(toAdapterPosition(index));
        // Items after the insertion point moved, so they are rebound as well.
        notifyChangedFrom(index);
    }

    /**
     * 在index处插入数据，并刷新该Item和该Item之后所有Item
     * base method，to insert item(s) and notify the associated changes.
     */
    public void insertItems(List<T> dataList, int index) {
        // A null or empty list changes nothing and sends no notification.
        if (dataList == null || dataList.isEmpty()) return;
        items.addAll(index, dataList);
        notifyItemRangeInserted(toAdapterPosition(index), dataList.size());
        notifyChangedFrom(index);
    }

    /**
     * 移除index处数据，并刷新该Item和该Item之后所有Item
     * base method, to remove data and notify the associated changes.
     */
    public void removeItemAt(int index) {
        // Out-of-range indexes are ignored, including the -1 that indexOf returns for a null or
        // missing item.
        if (index < 0 || index > getContentCount() - 1) {
            return;
        }
        items.remove(index);
        notifyItemRemoved(toAdapterPosition(index));
        notifyChangedFrom(index);
    }

    /**
     * 获取item索引
     * 如果item是null返回-1。
     */
    public int indexOf(T item) {
        // Matches with equals, so the first equal item is found.
        return item == null ? -1 : items.indexOf(item);
    }

    /**
     * 附加一条数据
     * helper method, to append data to the end of the list
     */
    public void appendItem(T item) {
        insertItem(item, items.size());
    }


    public boolean isEmpty() {
        return items !=null && items.isEmpty();
    }

    /**
     * 附加数据到列表末尾，并刷新对应Items
     * helper method, to append data list to end of the list
     */
    public void appendItems(List<T> items) {
        // The parameter shadows the field, hence this.items for the current size.
        insertItems(items, this.items.size());
    }

    /**
     * 插入数据到列表头部，并刷新所有Items
     * helper method, to prepend the given data into the first
     */
    public void prependItem(T item) {
        insertItem(item, 0);
    }

    /**
     * 插入数据到列表头部(按顺序)，并刷新所有Items
     * helper method, to prepend the given data list into the first
     */
    public void prependItems(List<T> items) {
        insertItems(items, 0);
    }

    /**
     * 移除列表中给定数据，并刷新所有Items
     * helper method, remove existing data from the list
     */
    public void removeItem(T item) {
        removeItemAt(indexOf(item));
    }

    /**
     * 清空列表数据，并刷新所有Items
     * helper method, clear all data
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 替换列表数据，并刷新所有Items
     * helper method, replace data list and refresh all items with it
     */
    public void replaceItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取index处item
     * helper method, to fetch item at given position
     */
    public T getItem(int index) {
        return items.get(index);
    }

    /**
     * 获取列表
     * helper method, to fetch item[] currently displayed
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * helper method, to convert position to real position if header enabled
     */
    private int toAdapterPosition(int index) {
        // Maps a content index to an adapter position; with 2 headers enabled, index 0 becomes
        // position 2.
        return (hasHeader() ? getHeaderCount() : 0) + index;
    }


    /**
     * Notify item changes from the given position.
     * helper method, convert child position into real position and notify the change
     */
    private void notifyChangedFrom(int index) {
        // Rebinds count - index items starting at index; e.g. 5 items and index 1 rebinds 4.
        // Skipped when index is the last item, since nothing after it moved.
        final int count = getContentCount();
        if (index != count - 1) {
            notifyItemRangeChanged(toAdapterPosition(index), count - index);
        }
    }
}
