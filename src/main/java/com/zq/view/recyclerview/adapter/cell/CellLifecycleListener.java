/*
 * Callbacks for a cell being attached to or detached from a holder.
 */
package com.zq.view.recyclerview.adapter.cell;

import com.zq.view.recyclerview.holder.DelegateViewHolder;

public interface CellLifecycleListener {

    void onCellAttached(DelegateViewHolder holder);

    void onCellDetached(DelegateViewHolder holder);

}
