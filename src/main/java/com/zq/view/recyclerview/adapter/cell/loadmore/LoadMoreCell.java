/*
 * A cell with a loading state; CellAdapter sets it to not loading near the end of the list.
 */
package com.zq.view.recyclerview.adapter.cell.loadmore;

public interface LoadMoreCell {

    void setLoading(boolean isLoading);

}
